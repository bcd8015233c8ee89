// Stand-in for the payment service behind ToPayActivity: no payment is made here.
// Every payment answers unpaid; only a test's own call to setPaidForTest may change that.
package payment;

public class PayService {
	private static boolean paid = false;

	/** Pays the order's amount; true when paid. */
	public static boolean pay(int orderId, double amount) {
		// orderId and amount are ignored; only the flag answers.
		return paid;
	}

	public static void setPaidForTest(boolean value) {
		paid = value;
	}
}
