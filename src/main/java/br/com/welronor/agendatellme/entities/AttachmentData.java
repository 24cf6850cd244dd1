/*
 * One attachment of a timeline message, filled by Gson from the API's JSON.
 */
package br.com.welronor.agendatellme.entities;

public class AttachmentData {
    public String fileName;
    public String url;
    public String contentType;
}
