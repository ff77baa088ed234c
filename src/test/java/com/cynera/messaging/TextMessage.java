package com.cynera.messaging;

/**
 * A message of the tests, carrying text; Shout is a child message of it.
 */
class TextMessage implements Message<String> {
    private String mContent;
    /**
     * Set to true by the bus when the message is kept in history.
     */
    private boolean mIsHistoric;

    TextMessage(String content) {
        mContent = content;
    }

    @Override
    public String getContent() {
        return mContent;
    }

    @Override
    public boolean isHistoric() {
        return mIsHistoric;
    }

    @Override
    public void setHistoric(boolean isHistoric) {
        mIsHistoric = isHistoric;
    }

    /**
     * A child message: a TextMessage subscription receives it only with acceptChild.
     */
    static class Shout extends TextMessage {
        Shout(String content) {
            super(content);
        }
    }
}
