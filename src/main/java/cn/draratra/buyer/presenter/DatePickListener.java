/*
 * Receives a picked year, month and day plus a postOrder flag.
 */
package cn.draratra.buyer.presenter;

public interface DatePickListener {
    public void onDatePicked(int year, int month, int day, boolean postOrder);
}
