package cn.draratra.buyer.ui.setting;

/**
 * Posted by showThanksAndFinish 500 ms after the thanks toast, then closes the screen.
 */
class AboutActivity$2 implements Runnable {
  final AboutActivity activity;

AboutActivity$2(AboutActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.finish();
  }
}
