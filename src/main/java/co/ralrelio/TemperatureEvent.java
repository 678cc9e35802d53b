/*
 * Carries a temperature reading fixed at construction, plus a displayed temperature that stays 0
 * until setDisplayedTemperature sets it.
 */
package co.ralrelio;

public class TemperatureEvent {

    private final int temperature;
    private int displayedTemperature;

    public TemperatureEvent(int temperature) {
        this.temperature = temperature;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getDisplayedTemperature() {
        return displayedTemperature;
    }

    public void setDisplayedTemperature(int displayedTemperature) {
        this.displayedTemperature = displayedTemperature;
    }
}
