/**
 * Date kind constants; copyOfValues returns a cloned array of all constants.
 */
public enum DateKind
{	
	DKkKYUREKI,
	DKkWAREKI,
	DKkSAKUBOU,
	DKkYURIUS_GREGORIO,
	DKkNENGOU,
	DKkGREGORIO,
	DKkYURIUS,
	DKkTUUJITU,
	DKkFUMEI;

	public static DateKind[] copyOfValues()
	{
		return values().clone();
	}
}
