package pl.allelin.p24lib.bank;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The banks the payment screen knows. Their definitions come with the payment host's pages; the
 * app ships none, so the store starts empty and bank pages are shown as they are.
 */
public class BankConfigStore {

    private final List<IBankConfig> configs = new ArrayList<>();

    public Collection<IBankConfig> getConfigs() {
        return configs;
    }

    /**
     * Null for a bank with no definition.
     */
    public IBankConfig findConfig(String bankName) {
        for (IBankConfig config : configs) {
            if (config.getName().equals(bankName)) {
                return config;
            }
        }
        return null;
    }
}
