package country;

/**
 * EventBus event: the country/region the user picked, by name and ISO code.
 */
public class CountryChangeEvent {
    public final String countryName;
    public final String countryCode;

    public CountryChangeEvent(String countryName, String countryCode) {
        this.countryName = countryName;
        this.countryCode = countryCode;
    }
}
