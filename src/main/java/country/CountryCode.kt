/*
 * Wraps a single country code string in an immutable value.
 */
package country

class CountryCode(val countryCode: String)
