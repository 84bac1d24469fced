/*
 * Stand-in for the Paytm payment SDK, which is not served here: the card-process result type of
 * CardProcessTransactionListener. The stand-in processes no card, so it never makes one.
 */
package net.one97.paytm.nativesdk.paymethods.model.processtransaction;

public class ProcessTransactionInfo {
}
