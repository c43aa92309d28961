/*
 * Holds one timetable entry's departure, arrival, duration and track as strings; each setter
 * strips line feeds before storing.
 */
package tog.tider;

public class Rutetid {
	String avgang;

	String ankomst;

	String varighet;

	String spor;

	public void setAvgang(String avgang) {
		// The regex removes every newline, e.g. "12:05\n" is stored as "12:05".
		this.avgang = avgang.replaceAll("(\\n)", "");
	}

	public void setAnkomst(String ankomst) {
		this.ankomst = ankomst.replaceAll("(\\n)", "");
	}

	public void setVarighet(String varighet) {
		this.varighet = varighet.replaceAll("(\\n)", "");

	}

	public void setSpor(String spor) {
		this.spor = spor.replaceAll("(\\n)", "");
	}

	public String getAvgang() {
		return avgang;
	}

	public String getAnkomst() {
		return ankomst;
	}

	public String getSpor() {
		return spor;
	}

	public String getVarighet() {
		return varighet;
	}

}
