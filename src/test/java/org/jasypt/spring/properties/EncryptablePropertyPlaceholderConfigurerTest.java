/*
 * Checks that a configurer built on a password-based encryptor decrypts a value wrapped as
 * ENC(...) back to plain text. A value without the wrapper comes back unchanged.
 */
package org.jasypt.spring.properties;

import static org.junit.Assert.assertEquals;

import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.junit.Test;

public class EncryptablePropertyPlaceholderConfigurerTest {

	@Test
	public void decryptsEncValuesAndLeavesPlainOnes() {
		StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
		encryptor.setPassword("test-password");
		EncryptablePropertyPlaceholderConfigurer configurer = new EncryptablePropertyPlaceholderConfigurer(encryptor);
		assertEquals("secret", configurer.convertPropertyValue("ENC(" + encryptor.encrypt("secret") + ")"));
		assertEquals("plain", configurer.convertPropertyValue("plain"));
	}
}
