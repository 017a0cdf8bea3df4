/*
 * Indexes CA certificates by subject name, so the issuer of a certificate can be found by its
 * issuer name. Each match is confirmed by checking the certificate's signature against the
 * candidate's public key. Certificates sharing a subject are kept in one insertion-ordered set and
 * tried in that order. Equality and hashing depend only on that map.
 */
package app.security;

import checks.NullChecks;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class CaCertificateIndex implements IssuerLookup{

    public final LinkedHashMap<X500Principal, Set<X509Certificate>> issuersByPrincipal;

    public CaCertificateIndex(X509Certificate... caCerts) {
        NullChecks.checkParameterNotNull(caCerts, "caCerts");
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (X509Certificate certificate : caCerts) {
            X500Principal subjectX500Principal = certificate.getSubjectX500Principal();
            // Certificates with the same subject but different keys share one set, and an
            // identical certificate passed twice collapses into a single entry.
            NullChecks.checkValueNotNull(subjectX500Principal, "caCert.subjectX500Principal");
            Object obj = linkedHashMap.get(subjectX500Principal);
            if (obj == null) {
                obj = new LinkedHashSet();
                linkedHashMap.put(subjectX500Principal, obj);
            }
            ((Set) obj).add(certificate);
        }
        this.issuersByPrincipal = linkedHashMap;
    }

    // Returns the first CA certificate with the matching subject whose key verifies the signature.
    @Override
    public final X509Certificate findIssuer(X509Certificate x509cert) {
        X500Principal issuerX500Principal = x509cert.getIssuerX500Principal();
        // When no certificate has a matching subject, the result is null and no signature is
        // checked.
        Iterable iterable = (Set) this.issuersByPrincipal.get(issuerX500Principal);
        if (iterable == null) {
            return null;
        }
        for (Object obj : iterable) {
            X509Certificate candidate = (X509Certificate) obj;
            try {
                x509cert.verify(candidate.getPublicKey());
                return candidate;
            } catch (Exception e) {
                continue;
            }
        }
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        // Map and set equality ignore insertion order, so two indexes built from the same
        // certificates in a different order are equal.
        return obj == this || ((obj instanceof CaCertificateIndex) && NullChecks.equal((Object) ((CaCertificateIndex) obj).issuersByPrincipal, (Object) this.issuersByPrincipal));
    }

    @Override
    public final int hashCode() {
        return this.issuersByPrincipal.hashCode();
    }
}
