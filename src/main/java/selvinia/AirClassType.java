package selvinia;

import android.graphics.Color;

public class AirClassType {


	String airClassType;
	int colour;
	int warning;
	
	public void setAirClassTypeString(String airClassTypeString) throws Exception {
		// Needs exactly three tokens. Trailing empty tokens are dropped by split, so "F,RED,"
		// throws.
		String[] tokens = airClassTypeString.split(",");
		// F,RED,NOFLY
		
		if(tokens.length == 3 ){
			// Class type B C D
			airClassType = tokens[0];
			// colour string
			colour = Color.parseColor(tokens[1]);
			// warning level
			for(int i = 0;i<ACC.alertStrings.length;i++){
				// Only the third token is trimmed and matched case-insensitively, so "free" gives
				// 4. With no match, warning keeps its prior value, 0 on a new object.
				if(ACC.alertStrings[i].equalsIgnoreCase(tokens[2].trim())){				
					warning = i;
				}
			}
		} else {
			// Colour parsing can also throw on an unknown name. By then airClassType may already
			// be replaced.
			throw new Exception("Air space class type invalid");
		}
	}
	
	
	/**
	 * @return the airClassType
	 */
	public String getAirClassType() {
		return airClassType;
	}
	/**
	 * @param airClassType the airClassType to set
	 */
	public void setAirClassType(String airClassType) {
		this.airClassType = airClassType;
	}
	/**
	 * @return the colour
	 */
	public int getColour() {
		return colour;
	}
	/**
	 * @param colour the colour to set
	 */
	public void setColour(int colour) {
		this.colour = colour;
	}
	/**
	 * @return the warning
	 */
	public int getWarning() {
		return warning;
	}
	/**
	 * @param warning the warning to set
	 */
	public void setWarning(int warning) {
		this.warning = warning;
	}
	
	

}
