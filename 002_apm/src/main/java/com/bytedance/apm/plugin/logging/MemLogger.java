/*
 * Logger that prints to the console. Each method joins its arguments without separators behind a
 * level tag and prints only when the level, DEBUG by default, is at least the method's constant.
 * info and debug use standard output, while warn and error use standard error.
 */
package com.bytedance.apm.plugin.logging;

/**
 * Writes log lines to the console.
 */
public class MemLogger implements ILogger{

	private int level = ILogger.DEBUG;

	@Override
	public void info(String... message) {
		if (level >= ILogger.INFO) {
			StringBuilder strMessage = new StringBuilder("[apm.info] ");
			for (String it : message) {
				strMessage.append(it);
			}
			// print adds no newline, so consecutive info messages run together on one line.
			System.out.print(strMessage);
		}
	}

	@Override
	public void debug(String... message) {
		if (level >= ILogger.DEBUG) {
			StringBuilder strMessage = new StringBuilder("[uaq.debug] ");
			for (String it : message) {
				strMessage.append(it );
			}
			System.out.println(strMessage);
		}
	}

	@Override
	public void warn(String... message) {
		if (level >= ILogger.WARNING) {
			StringBuilder strMessage = new StringBuilder("[uaq.warn] ");
			for (String it : message) {
				strMessage.append(it);
			}
			System.err.println(strMessage);
		}
	}

	@Override
	public void error(String... message) {
		if (level >= ILogger.ERROR) {
			StringBuilder strMessage = new StringBuilder("[uaq.error] ");
			for (String it : message) {
				strMessage.append(it);
			}
			System.err.println(strMessage.toString());

		}
	}

	@Override
	public void log(int logLevel, String... message) {
		// Ignores its arguments; since setLevel keeps level within 1 to 4, this fixed line is
		// printed on every call.
		if (level >= ERROR) {
			System.err.println("toHtml failed! in SystemErrLog");
		}
	}


	@Override
	public void setLevel(int level) {
		if (level > ILogger.DEBUG || level < ILogger.ERROR) {
			System.err.println("your logLevel set wrong, may be out of 1~4. so set logLevel to default value 4(DEBUG)");
			this.level = ILogger.DEBUG;
		} else {
			this.level = level;
		}

	}
	@Override
	public int getLevel() {
		return this.level;
	}

}
