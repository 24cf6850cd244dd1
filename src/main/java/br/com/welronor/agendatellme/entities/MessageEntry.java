package br.com.welronor.agendatellme.entities;

/**
 * One chat message of a timeline item's thread.
 */
public class MessageEntry {
    public int id;
    public String text;
    public boolean isHtml;
    public boolean isChecked;
}
