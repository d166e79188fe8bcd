public enum CalendarType2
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

	public static CalendarType2[] copyOfValues()
	{
		return values().clone();
	}
}
