/*
 * Encodes form fields as an application/x-www-form-urlencoded UTF-8 body, building the bytes on
 * first use and handing them to HttpWriter. writeTo and length share that cached array, so the
 * reported length matches what is written.
 */
package net.cytalix;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import stream.HttpRequest;
import stream.HttpWriter;

import http.HttpContext;
import http.FormFields;
import http.FormField;

import callback.WriteCallback;

public class FormBody implements RequestBody<FormFields> {

    private FormFields fields;

    /**
     * Null until the first writeTo or length call; after that, changes to fields are not
     * reflected.
     */
    private byte[] encodedBytes;

    public FormBody(FormFields fields) {
        this.fields = fields;
    }

    private void encodeFields() {
        StringBuilder sb = new StringBuilder();
        try {
            boolean first = true;
            Iterator<FormField> it = fields.iterator();
            while (it.hasNext()) {
                FormField field = it.next();
                // Fields with a null value are dropped, and the first flag puts '&' only between
                // emitted pairs. For example, a='x y', b=null and c='1' give a=x+y&c=1.
                if (field.getValue() == null) {
                    continue;
                }
                if (!first) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(field.getName(), "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(field.getValue(), "UTF-8"));
                first = false;
            }
            encodedBytes = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this path is not expected to
            // run.
            throw new AssertionError(e);
        }
    }

    @Override
    public void writeTo(HttpContext httpContext, HttpRequest request, WriteCallback callback) {
        if (encodedBytes == null) {
            encodeFields();
        }
        HttpWriter.write(request, encodedBytes, callback);
    }

    @Override
    public String getContentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    @Override
    public int length() {
        if (encodedBytes == null) {
            encodeFields();
        }
        return encodedBytes.length;
    }
}
