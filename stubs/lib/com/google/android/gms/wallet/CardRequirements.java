// Stand-in for Google Pay's CardRequirements (com.google.android.gms.wallet): the card networks
// accepted and whether the card's billing address is wanted.
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * build() here accepts requirements with no card networks, whereas Google Pay's builder throws for
 * them.
 */
public final class CardRequirements {
    final List<Integer> allowedCardNetworks = new ArrayList<>();
    boolean billingAddressRequired;

    private CardRequirements() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final CardRequirements requirements = new CardRequirements();

        public Builder addAllowedCardNetworks(Collection<Integer> networks) {
            requirements.allowedCardNetworks.addAll(networks);
            return this;
        }

        public Builder setBillingAddressRequired(boolean required) {
            requirements.billingAddressRequired = required;
            return this;
        }

        public CardRequirements build() {
            return requirements;
        }
    }
}
