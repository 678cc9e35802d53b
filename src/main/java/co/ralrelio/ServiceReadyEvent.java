package co.ralrelio;

/**
 * Posted by MyLocalService at the end of onCreate.
 */
public class ServiceReadyEvent {
}
