package welroren.secsignerext;

import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

/**
 * Countries extension.
 */
public class QcCountries extends Extension {
    private HashSet<String> countries = new HashSet<String>();

    /**
     * Create from parsing.
     *
     * @param extnId    OID from parsing.
     * @param critical  flag from parsing.
     * @param extnValue node from parsing.
     */
    public QcCountries(Asn1Oids extnId, boolean critical, Asn1Node extnValue) {
        this.extnId = extnId;
        this.critical = critical;
        this.extnValue = extnValue;

        Asn1Sequence extnVal = (Asn1Sequence) extnValue;
        for (int ii = 0; ii < extnVal.size(); ii++) {
            AsnPrintableString ps = (AsnPrintableString) extnVal.get(ii);
            // Every element must be a PrintableString. Upper-casing before adding makes "de" and
            // "DE" one entry.
            this.countries.add(ps.toString().toUpperCase());
        }
    }

    /**
     * Get the country codes in upper case.
     *
     * @return the codes.
     */
    @NotNull
    public HashSet<String> getCountries() {
        // Returns the internal set, not a copy; changes by the caller show up here.
        return this.countries;
    }

    @Override
    public String format(String typeIp, boolean typeNewline) {
        StringBuilder text = new StringBuilder();
        if (typeNewline) {
            text.append(typeIp);
        }
        text.append("Qualified certificate under the legislation of: ");
        // Set iteration order is not defined, and each code is followed by a space.
        for (String cn : this.countries) {
            text.append(cn);
            text.append(' ');
        }
        return text.toString();
    }
}
