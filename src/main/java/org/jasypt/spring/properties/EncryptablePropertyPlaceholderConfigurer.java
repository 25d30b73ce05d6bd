/*
 * A Spring PropertyPlaceholderConfigurer that decrypts property values before placeholders are
 * replaced with them. Each instance holds exactly one encryptor, chosen by the constructor, and
 * the other field stays null. Spring calls convertPropertyValue for each loaded value. Only values
 * that PropertyValueEncryptionUtils recognizes as encrypted go to decrypt, and all others are
 * returned unchanged.
 */
package org.jasypt.spring.properties;

import org.jasypt.commons.CommonUtils;
import org.jasypt.encryption.StringEncryptor;
import org.jasypt.properties.PropertyValueEncryptionUtils;
import org.jasypt.util.text.TextEncryptor;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

public final class EncryptablePropertyPlaceholderConfigurer 
        extends PropertyPlaceholderConfigurer {

    private final StringEncryptor stringEncryptor;
    private final TextEncryptor textEncryptor;


    
    public EncryptablePropertyPlaceholderConfigurer(
            final StringEncryptor encryptor) {
        super();
        // A null encryptor is rejected here, so convertPropertyValue never reaches a null
        // encryptor in either branch.
        CommonUtils.validateNotNull(encryptor, "Encryptor cannot be null");
        this.stringEncryptor = encryptor;
        this.textEncryptor = null;
    }

    public EncryptablePropertyPlaceholderConfigurer(
            final TextEncryptor encryptor) {
        super();
        CommonUtils.validateNotNull(encryptor, "Encryptor cannot be null");
        this.stringEncryptor = null;
        this.textEncryptor = encryptor;
    }
    
    
    @Override 
    protected String convertPropertyValue(final String originalValue) {
        String newValue = originalValue;
        if (PropertyValueEncryptionUtils.isEncryptedValue(originalValue)) {
            // A null stringEncryptor means the TextEncryptor constructor was used.
            if (this.stringEncryptor != null) {
                newValue = 
                    PropertyValueEncryptionUtils.decrypt(
                            originalValue, this.stringEncryptor);
            } else {
                newValue = 
                    PropertyValueEncryptionUtils.decrypt(
                            originalValue, this.textEncryptor);
            }
        }
        return newValue;
    }

}
