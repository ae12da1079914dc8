package com.hp.systinet.notification.email;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.activation.DataSource;

/**
 * Read-only DataSource over a text, used for the mail body. The text is encoded as UTF-8, the
 * charset MailTemplateListener puts into the content type.
 */
public class StringDataSource implements DataSource {

    private final String text;
    private final String contentType;

    public StringDataSource(String text, String contentType) {
        this.text = text;
        this.contentType = contentType;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    public OutputStream getOutputStream() throws IOException {
        throw new IOException("StringDataSource is read-only");
    }

    public String getContentType() {
        return contentType;
    }

    public String getName() {
        return null;
    }
}
