package com.belnevio.drlib;

/**
 * Constants shared by the licence check and in-app billing.
 */
public class Consts {
	// The key that the store's developer console gives the app; a placeholder until it is set.
	public static final String publicKey = "PUT_YOUR_BASE64_PUBLIC_KEY_HERE";

	/**
	 * The codes that the store answers with, in the order of their int values.
	 */
	public enum ResponseCode {
		/**
		 * Each constant's ordinal is the store's int code, and valueOf(int) depends on it, so
		 * never reorder or insert.
		 */
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;

		// An int that the store does not define is taken as RESULT_ERROR.
		public static ResponseCode valueOf(int index) {
			ResponseCode[] values = ResponseCode.values();
			if (index < 0 || index >= values.length) {
				return RESULT_ERROR;
			}
			return values[index];
		}
	}

	/**
	 * The state of a purchase as the store reports it; no request here reads one yet.
	 */
	public enum PurchaseState {
	}
}
