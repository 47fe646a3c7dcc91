/*
 * Receives SMS broadcasts, rebuilds each message from its PDUs and offers it to the handler set
 * through setHandler. onReceive groups PDU bodies by trimmed originating address, so parts of a
 * multipart message from one sender are joined in arrival order. Each joined body goes to
 * extractIfMatch, which forwards it only for the two fixed addresses or the handler's own sender
 * or senders. The loop stops at the first message the handler accepts, and an exception thrown
 * while parsing or handling is logged and swallowed.
 */
package pl.allelin.p24lib.bank.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import pl.allelin.p24lib.util.Logger2;

public class SmsReceiver extends BroadcastReceiver {

    private static final String logTag = SmsReceiver.class
            .getSimpleName();

    private SmsPasswordHandler handler;

    /**
     * Returns true only when the sender matches and processSms found a password; a null or empty
     * senders array leaves just the single sender and the fixed addresses.
     */
    private boolean extractIfMatch(SmsPasswordHandler smsPasswordHandler,
            String smsBody, String from) {
        String sender = smsPasswordHandler.getSender();
        List<String> senders;

        if (smsPasswordHandler.getSenders() == null
                || smsPasswordHandler.getSenders().length <= 0) {
            senders = null;
        } else {
            senders = Arrays
                    .asList(smsPasswordHandler.getSenders());
        }
        if (from != null
                && (from.equals("Przelewy24")
                        || from.equals("79624")
                        || (sender != null && from.equals(sender)) || (senders != null && senders
                            .contains(from)))) {
            // CRLF is removed first so no stray \r is left behind, letting a regex match text that
            // was wrapped across lines.
            smsBody = smsBody.replace("\r\n", "");
            smsBody = smsBody.replace("\n", "");
            return smsPasswordHandler.processSms(smsBody);
        } else {
            return false;
        }
    }
    
    public void setHandler(SmsPasswordHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.info(logTag, "onRecieve()");

        try {
            // Read once into a local, so the whole broadcast uses the handler current at its
            // start; with none set nothing is parsed.
            SmsPasswordHandler smsPasswordHandler = handler;
            if (smsPasswordHandler == null)
                return;
            
            Bundle extras = intent.getExtras();
            // The "pdus" extra holds one byte array per message part; if it is missing, the
            // resulting exception is logged by the catch below.
            Object[] pdus = (Object[]) extras.get("pdus");
            // parts of a multipart message are joined per sender
            HashMap<String, StringBuilder> smses = new HashMap<String, StringBuilder>();

            for (int i = 0; i < pdus.length; i++) {
                byte[] pdu = (byte[]) pdus[i];
                SmsMessage message = SmsMessage.createFromPdu(pdu);
                String messageFrom = message.getOriginatingAddress().trim();
                StringBuilder part = new StringBuilder(
                        message.getMessageBody());

                if (!smses.containsKey(messageFrom)) {
                    smses.put(messageFrom, part);
                } else {
                    StringBuilder sms = smses.get(messageFrom);
                    sms.append(part);
                }
            }

            // HashMap order is unspecified, so when several senders arrive in one broadcast, which
            // is tried first can vary.
            for (String from : smses.keySet()) {
                String smsBody = smses.get(from).toString().trim();

                if (extractIfMatch(smsPasswordHandler, smsBody, from)) {
                    break;
                }
            }
        } catch (Exception e) {
            Logger2.error(logTag,
                    "problem z odebranie sms'a", e);
        }
    }
}
