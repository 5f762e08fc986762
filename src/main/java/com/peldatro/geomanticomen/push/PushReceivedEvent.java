package com.peldatro.geomanticomen.push;

/**
 * Title: PushReceivedEvent <br>
 * 收到新的推送事件
 */
public class PushReceivedEvent {
    /**
     * Carries no data. Subscribers only learn that a push arrived.
     */
    public PushReceivedEvent() {
    }
}
