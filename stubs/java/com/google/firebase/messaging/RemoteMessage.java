// Stand-in for the unserved firebase-messaging library: one delivered message. The app reads
// nothing from it, so it carries nothing.
package com.google.firebase.messaging;

public class RemoteMessage {
}
