package cn.draratra.buyer.ui;

class SearchActivity$1 implements Runnable {
    final SearchActivity activity;
    
    SearchActivity$1(SearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // Runs one second after a search and restores history in the list.
        activity.refreshHistoryView();
    }
}
