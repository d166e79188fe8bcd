/**
 * Turns one entry of an argument array into an upper-cased option letter, an argument and possibly
 * a value, looking ahead at the next entry; only parse creates instances. An option starts with
 * '-' or '/', and hasSeparateValue tells the caller that the next entry was used as the argument.
 */
class CommandOption {
	private char name = 0;
	private String argument = null;
	private String value = null;
	private boolean valueSeparate = false;
	private boolean valid = false;

	private CommandOption(char name, String argument, boolean valueSeparate,
			boolean valid)
	{
		this.name = name;
		this.argument = argument;
		value = null;
		this.valueSeparate = valueSeparate;
		this.valid = valid;
	}

	private CommandOption(char name, String argument, String value) {
		this.name = name;
		this.argument = argument;
		this.value = value;
		this.valueSeparate = false;
		assert(!StringUtils.isNullOrEmpty(value));
		valid = true;
	}

	public final char getName() {
		return name;
	}

	public final String getArgument() {
		return argument;
	}

	public final String getValue() {
		return value;
	}

	public final boolean hasSeparateValue() {
		return valueSeparate;
	}

	public final boolean isValid() {
		return valid;
	}

	public final boolean isInvalid() {
		if (!valid) {
			return true;
		}
		return false;
	}

	public static CommandOption parse(String[] args, int n) {
		char name;
		String str;

		// A null or all-empty array or a negative index gives null, and asserts when assertions
		// are on; an index past the end also gives null.
		if (StringUtils.allNullOrEmpty(args) || n < 0) {
			assert(!StringUtils.allNullOrEmpty(args) && n >= 0);
			return null;
		} else if (n >= args.length) {
			return null;
		}

		// Precedence makes this "too short, or not starting with '-' or '/'", so a lone "-" or
		// "file.txt" comes back as an invalid option with name 0 and the raw text as its argument.
		if (args[n].length() < 2 || args[n].charAt(0) != '-' && args[n].charAt(0) != '/') {
			return new CommandOption((char) 0, args[n], false, false);
		}

		name = Character.toUpperCase(args[n].charAt(1));
		// Text after the letter becomes the argument and a following non-option entry becomes the
		// value, e.g. "-ofoo bar" gives 'O', "foo", "bar".
		if (args[n].length() > 2) {
			str = args[n].substring(2);
			if ((n + 1) < args.length
				&& !StringUtils.isNullOrEmpty(args[n + 1])
				&& args[n + 1].charAt(0) != '-'
				&& args[n + 1].charAt(0) != '/')
			{
				return new CommandOption(name, str, args[n + 1]);
			}
			return new CommandOption(name, str, false, true);
		}

		// A bare letter takes the next non-option entry as its argument, e.g. "-o bar" gives 'O'
		// and "bar".
		if ((n + 1) < args.length
			 && !StringUtils.isNullOrEmpty(args[n + 1])
			 && args[n + 1].charAt(0) != '-'
			 && args[n + 1].charAt(0) != '/')
		{
			return new CommandOption(name, args[n + 1], true, true);
		}
		return new CommandOption(name, null, false, true);
	}

}
