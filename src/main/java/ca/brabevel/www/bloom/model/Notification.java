/*
 * Mutable holder for four int counters, with plain getters and setters and no validation or logic.
 * Nothing here relates mostRecent to oldMostRecent, so any copying between them happens in the
 * caller.
 */
package ca.brabevel.www.bloom.model;

public class Notification {

    private int messages;
    private int pokes;
    /**
     * Like every field here, this stays 0 until its setter is called.
     */
    private int mostRecent;
    private int oldMostRecent;

    public int getMostRecent() {
        return mostRecent;
    }

    public void setMostRecent(int mostRecent) {
        this.mostRecent = mostRecent;
    }

    public int getOldMostRecent() {
        return oldMostRecent;
    }

    public void setOldMostRecent(int oldMostRecent) {
        this.oldMostRecent = oldMostRecent;
    }

    public int getPokes() {
        return pokes;
    }

    public void setPokes(int pokes) {
        this.pokes = pokes;
    }

    public int getMessages() {
        return messages;
    }

    public void setMessages(int messages) {
        this.messages = messages;
    }
}
