/*
 * Defines a "user_consent" schema element with an "accepted" flag and child `ConsentVersion`
 * elements. `addConsent` appends a child, and `findConsent` returns the first child whose consent
 * type matches. The privacy and terms getters are `findConsent` with fixed type strings.
 * `getConsents` collects the children through `ElementFinder`.
 */
package app.messages.consent;

import app.convert.Element;
import app.convert.ElementFinder;
import app.convert.SchemaElement;

import java.util.ArrayList;

public class UserConsent extends SchemaElement
{
	private static final String[] fieldNames = new String[] { "accepted" };
	/**
	 * `getChildRules` returns this table, which pairs null with "consent_version".
	 */
	private static final String[][] childTypes = new String[][] { new String[] {  null, "consent_version" } };

	public UserConsent()
	{
		super( "user_consent" );
	}

	public UserConsent( UserConsent master )
	{
		super( master );
	}

	@Override
	protected String[][] getChildRules()
	{
		return childTypes;
	}

	public void addConsent( String consentType, String versionCode, String hostedAt )
	{
		addChild( new ConsentVersion( consentType, versionCode, hostedAt ) );
	}

	@Override
	public UserConsent clone()
	{
		return new UserConsent( this );
	}

	public ConsentVersion findConsent( String consentType )
	{
		// The scan stops at the first match, so a duplicate type after it is never returned; null
		// means no match.
		for ( Element e : children.getElements() )
		{
			// Each child is cast to `ConsentVersion`, so a child of any other class throws
			// `ClassCastException`.
			ConsentVersion consent = ( ConsentVersion )e;

			if ( consent.getConsentType().equals( consentType )  )
				return consent;
		}

		return null;
	}

	public ArrayList<ConsentVersion> getConsents()
	{
		ArrayList<ConsentVersion> result = new ArrayList<ConsentVersion>();
		ElementFinder finder = new ElementFinder( this );

		// The loop walks the finder until it returns null, collecting every element named
		// "consent_version" in the order the finder yields them.
		for ( ConsentVersion cv = ( ConsentVersion )finder.findFirstNamed( "consent_version" ); cv != null; cv = ( ConsentVersion )finder.findNextNamed( "consent_version" ) )
			result.add( cv );

		return result;
	}

	@Override
	protected String[] getAttributeNames()
	{
		return fieldNames;
	}

	public ConsentVersion getPrivacyConsent()
	{
		return findConsent( "consent_privacy" );
	}

	public ConsentVersion getTermsConsent()
	{
		return findConsent( "consent_terms" );
	}

	public boolean isAccepted()
	{
		// A missing "accepted" attribute reads as false.
		return getBooleanOr( "accepted", false );
	}

	@Override
	public UserConsent createDefaultElement()
	{
		return new UserConsent();
	}

	public void accept()
	{
		// Writes true to "accepted", which sits at index 0 of `fieldNames`.
		setBooleanAt( "accepted", true, 0 );
	}
}
