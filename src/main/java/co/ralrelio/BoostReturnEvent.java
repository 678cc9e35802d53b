package co.ralrelio;

/**
 * Posted when the user leaves the boost screen without boosting.
 */
public class BoostReturnEvent {
}
