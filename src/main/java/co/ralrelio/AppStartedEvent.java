package co.ralrelio;

/**
 * EventBus event posted by ComeApplication.postAppStartedEvent.
 */
public class AppStartedEvent {
}
