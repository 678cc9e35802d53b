package co.ralrelio;

/**
 * Subscribed by MyLocalService; carries nothing.
 */
public class RefreshEvent {
}
