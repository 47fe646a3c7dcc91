/*
 * Contract the SMS receiver uses to learn which senders to accept and to pass on message bodies.
 */
package pl.allelin.p24lib.bank.a;

import pl.allelin.p24lib.bank.IBankConfig.BankConfigListener;

public interface SmsPasswordHandler {

	public String getSender();

	public void setListener(BankConfigListener listener);

	public boolean processSms(String smsBody);

	public String[] getSenders();

}
