/*
 * Holds a public key and a private key as two strings.
 */
package hk.com.elridex.dto.auth;

public class KeyPair {
    public String PublicKey;
    public String PrivateKey;
}
