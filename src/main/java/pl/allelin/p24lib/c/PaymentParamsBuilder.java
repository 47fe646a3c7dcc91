/*
 * Turns a P24Config and a P24Payment into the flat map of p24_ request fields for one transaction.
 * buildParams writes required fields with put, which keeps null values, and optional ones through
 * putIfNotEmpty, which drops null or empty strings. A p24_sign is added only when the config has a
 * CRC, computed by PaymentEncoder from session id, merchant id, amount, currency and that CRC. The
 * return URL depends on test mode, and the mobile, encoding and SDK version fields are fixed.
 */
package pl.allelin.p24lib.c;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import pl.allelin.p24lib.P24Config;
import pl.allelin.p24lib.P24Payment;
import pl.allelin.p24lib.data.PaymentEncoder;

public class PaymentParamsBuilder {

    private P24Config config;
    private P24Payment payment;

    public PaymentParamsBuilder(P24Config config, P24Payment payment) {
        this.config = config;
        this.payment = payment;
    }

    /**
     * Buduje parametry do podanej w konstruktorze transakcji
     * 
     * @return parametry transakcji
     */
    public HashMap buildParams()
            throws UnsupportedEncodingException, NoSuchAlgorithmException {

        ParamMap params = new ParamMap();
        params.put("p24_merchant_id", String.valueOf(config.getMerchantId()));
        // The pos id is filled from the merchant id too, so both fields carry the same value.
        params.put("p24_pos_id", String.valueOf(config.getMerchantId()));

        params.put("p24_session_id", payment.getSessionId());
        params.put("p24_amount", String.valueOf(payment.getAmount()));
        params.put("p24_currency", payment.getCurrency());

        params.putIfNotEmpty("p24_description", payment.getDesc());

        params.put("p24_email", payment.getClientEmail());
        params.put("p24_country", payment.getClientCountry());

        // Without a CRC the map simply has no p24_sign field; the sign arguments are the same
        // values already put above, turned into strings.
        if (!TextUtils.isEmpty(config.getCrc()))
            params.put("p24_sign",
                    PaymentEncoder.sign(String.valueOf(payment.getSessionId()),
                            String.valueOf(config.getMerchantId()),
                            String.valueOf(payment.getAmount()),
                            String.valueOf(payment.getCurrency()),
                            config.getCrc()));

        params.putIfNotEmpty("p24_client", payment.getClientName());
        params.putIfNotEmpty("p24_address", payment.getClientAddress());
        params.putIfNotEmpty("p24_city", payment.getClientCity());
        params.putIfNotEmpty("p24_zip", payment.getClientZipCode());
        params.putIfNotEmpty("p24_phone", payment.getClientPhone());
        params.putIfNotEmpty("p24_language", payment.getLanguage());

        params.putIfNotEmpty("p24_method", payment.getMethod());

        if (config.isTestMode())
            params.put("p24_url_return",
                    "https://sandbox.przelewy24.pl/mobile_ok.php");
        else
            params.put("p24_url_return", "https://secure.przelewy24.pl");

        params.putIfNotEmpty("p24_url_status", payment.getP24UrlStatus());

        // Because the value passes through String.valueOf, a numeric limit such as 0 becomes "0"
        // and is still added, so the empty check does not filter it.
        params.putIfNotEmpty("p24_time_limit",
                String.valueOf(config.getTimeLimit()));

        // The same holds for the channel: a numeric value is always non-empty after
        // String.valueOf.
        params.putIfNotEmpty("p24_channel",
                String.valueOf(config.getP24Channel()));

        params.putIfNotEmpty("p24_transfer_label",
                payment.getTransferLabel());

        params.put("p24_mobile_lib", "1");
        params.put("p24_mobile", "1");

        params.put("p24_encoding", "utf-8");

        params.put("p24_sdk_version", "2.0.8.a");

        // The same API version is sent under both p24_api and p24_api_version.
        params.put("p24_api", config.getP24ApiVersion());

        params.put("p24_api_version", config.getP24ApiVersion());

        return params;
    }

}
