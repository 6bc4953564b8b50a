package com.ga.condor.twitter.websearch.connection;

import com.ga.condor.twitter.websearch.model.queryparameter.TWITTER_QUERY_PARAMETER;

import java.util.Map;

import org.apache.log4j.Logger;

import twitter4j.GeoLocation;
import twitter4j.Query;

public final class TwitterQueryFactory {

	/**
	 * This is prefixed to the search term when only retweets count as communication.
	 */
	public static final String RETWEET_PREFIX = "RT +";
	private static final Logger LOGGER = Logger.getLogger(TwitterQueryFactory.class);
	
	/**
	 * Creates an object of {@link Query} from the provided parameters.
	 * 
	 * @return the created query object
	 */
	public static Query createTwitterQueryFrom(Map<TWITTER_QUERY_PARAMETER, String> queryParameters) {
		
		boolean geoLocationSet = false;
		Query query = new Query();
		
		// Setting the properties. 
		// Note that the validation of these query-parameters is not necessary because 
		//       it will be handled by Twitter4J API.
		//		 If there will be something wrong, an exception will be thrown  
		for(Map.Entry<TWITTER_QUERY_PARAMETER, String> parameterEntry : queryParameters.entrySet()) {
			switch(parameterEntry.getKey()) {
				case QUERY : 
					/* property already set within dependent default query-parameters, but special handling
					   in the only_retweet_mining-case: automatic prefixing */
					if(Boolean.valueOf(queryParameters.get(TWITTER_QUERY_PARAMETER.ONLY_RETWEETS_AS_COMMUNICATION)) == Boolean.TRUE)
						query.setQuery(RETWEET_PREFIX + parameterEntry.getValue());
					else
						query.setQuery(parameterEntry.getValue());
					break;
					
				case COUNT: 
					// Throws NumberFormatException when the value is not an integer.
					query.setCount(Integer.parseInt(parameterEntry.getValue()));
					break;
					
				case LANGUAGE:
					query.setLang((String) parameterEntry.getValue());
					break;
					
				// Geo-Location  
				case LATITUDE:
				case LONGITUDE:
				case LOCATION_RADIUS:
				case LOCATION_RADIUS_UNIT:
					// Only recognized when latitude and longitude is given at least
					// Note: values have to be validated beforehand
					if(!geoLocationSet) {
						// Whichever geo key is seen first triggers this block. Latitude and
						// longitude must both be present and numeric, or parseDouble throws, even
						// when only the radius or the unit was given.
						double latitude = Double.parseDouble(queryParameters.get(TWITTER_QUERY_PARAMETER.LATITUDE));
						double longitude = Double.parseDouble(queryParameters.get(TWITTER_QUERY_PARAMETER.LONGITUDE));
						// The radius defaults to 0 when none is given.
						double radius = 0;
						if(queryParameters.containsKey(TWITTER_QUERY_PARAMETER.LOCATION_RADIUS))
							radius = Double.parseDouble(queryParameters.get(TWITTER_QUERY_PARAMETER.LOCATION_RADIUS));
						String unit = queryParameters.get(TWITTER_QUERY_PARAMETER.LOCATION_RADIUS_UNIT);
						query.setGeoCode(new GeoLocation(latitude, longitude), radius, unit);
						// This flag keeps the geocode from being set once for each of the four geo
						// keys.
						geoLocationSet = true;
					}
					// falls through: geo-parameters are logged as well
					
				// Parameters handled for other tasks or completely handled by TwitterConnector structure
				//     or not affecting the query itself (like concerning retweets)
				default:
					// Geo keys reach this point through the fall-through and are logged as
					// ignored, even though they have already been applied.
					LOGGER.warn("Ignoring property (does not affect query itself): " + parameterEntry.getKey());
			}
		}
		
		return query;
	}
}
