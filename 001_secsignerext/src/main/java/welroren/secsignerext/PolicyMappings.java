package welroren.secsignerext;

import java.text.ParseException;

/**
 * Policy mappings extension. Only whether any issuer policy is anyPolicy is remembered, and
 * everything else stays in the raw sequence.
 */
public class PolicyMappings extends Extension {
    private Asn1Sequence mappings;
    private boolean hasAnyPolicy;
    
    public PolicyMappings(Asn1Oids oid, boolean critical, Asn1Node node) {
        this.extnId = oid;
        this.critical = critical;
        this.extnValue = node;
        mappings = (Asn1Sequence) node;
        for (int c = 0; c < mappings.size(); c ++) {
            Asn1Sequence policyMapping = (Asn1Sequence) mappings.get(c);
            Asn1Oids issuerPolicy = (Asn1Oids) policyMapping.get(0);
            hasAnyPolicy |= issuerPolicy.matches(Asn1Oids.ANY_POLICY);
            // The cast on the optional second element, the subject policy OID, throws if the
            // structure differs, but its value is not kept.
            if (policyMapping.size() > 1) {
                Asn1Oids subjectPolicy = (Asn1Oids) policyMapping.get(1);
            }
        }
    }
    
    public boolean hasAnyPolicy() {
        return hasAnyPolicy;
    }

    @Override
    public String format(String i, boolean nl) throws ParseException {
        return mappings.format(i, nl);
    }
    
}
