package com.zenrarex.xk.retrofit;

/**
 * The reply to a posted location.
 */
public class CheckoutAPIResponseLocation extends CheckoutAPIResponse {
}
