/*
 * Holds the settings of one connection to a base station and exposes them through two interfaces.
 * As Settings it returns its fields directly; as an AlarmItem its id, state, limits and unit are
 * the host, version, width, height and path. The AlarmItem setters write back into the same
 * fields. toHashtable exports six of the fields under keys from the static strings table. equals
 * and hashCode agree on the same seven string fields.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Connection Settings to the BTS, abstract representation
 * <br>
 *
 */
public class ConnectionSettings implements Settings, AlarmItem{	
	
	public ConnectionSettings() {		
	}
	
	/**
	 * Width and height arrive as floats here, while setWidth and setHeight take ints; ratio, kind,
	 * user and items keep their defaults.
	 */
	public ConnectionSettings(String name, String host, String version, float width, float height, String path) {
			
		this.name=name;
		this.host=host;
		this.version=version;
		this.width=width;
		this.height=height;
		this.path=path;
		
	}
	
	/**
	 * Width and height are stored multiplied by ten.
	 * @return the settings as a hashtable
	 */
	protected Hashtable toHashtable(){
		
		// Hashtable refuses null values, so a null name, host, version or path set through a
		// setter makes put throw NullPointerException. The size cast truncates: a width of 2.56
		// becomes 25.6 and is stored as 25.
		Hashtable retval= new Hashtable();
		
		retval.put(strings[0],name);
		retval.put(strings[4],host);
		retval.put(strings[3],version);
		retval.put(strings[1],new Integer((int)(width*10)));
		retval.put(strings[5],new Integer((int)(height*10)));
		retval.put(strings[2],path);
		
		return retval;	
		
	}
	
	/**
	 * Ratio is set only here or through setNumericValue, and it is absent from the constructor,
	 * toHashtable, equals and hashCode.
	 */
	protected void setRatio(float ratio){this.ratio=ratio;}
	protected void setName(String name){this.name=name;}
	protected void setHost(String host){this.host=host;}
	protected void setKind(String kind){this.kind=kind;}
	protected void setVersion(String version){this.version=version;}
	protected void setUser(String user){this.user=user;}
	protected void setWidth(int width){this.width=width;}
	protected void setHeight(int height){this.height=height;}
	protected void setPath(String location){this.path=location;}
	protected void setItems(Vector items){this.items=items;}
	
	@Override public void removeListener(SettingsListener listener) {pending.remove(listener);}
	@Override public void addListener(SettingsListener listener)	{pending.add(listener);}	
	@Override public Vector getItems(){return items;}
	@Override public String getKind(){return kind;}
	@Override public String getPassword(){return password;}
	@Override public String getUser(){return user;}
	@Override public String getName(){return name;}
	@Override public String getHost(){return host;}
	@Override public String getVersion(){return version;}
	@Override public float getWidth(){return width;}
	@Override public float getHeight(){return height;}
	@Override public String getPath(){return path;}
	@Override public float getRatio(){return ratio;}
	
	// As an alarm item: the id is the host, the state the version, the limits width and height, the unit the path
	@Override public String getId(){return host;}
	@Override public String getState(){return version;}
	@Override public float getLowLimit(){return width;}
	@Override public float getHighLimit(){return height;}
	@Override public String getUnit(){return path;}
	public String getUniqueId(){return host;}
	/**
	 * Alarm updates land in Settings fields: value text replaces version, a numeric value replaces
	 * ratio, and the values vector is stored by reference as items.
	 */
	public void setValueText(String value){setVersion(value);}
	public void setNumericValue(float value){setRatio(value);}
	public void setValues(Vector values){setItems(values);}
	
	/**
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object o) {
			
		if(this == o)
			return true;
			
		if(!(o instanceof ConnectionSettings))
			return false;
			
		ConnectionSettings that =(ConnectionSettings )o;
			
		// Seven string fields are compared null-safely; width, height, ratio and items are
		// ignored, so settings that differ only in size are equal.
		if(this.name != null ? (!this.name.equals(that.name)): that.name != null)return false;
		if(this.kind != null ? (!this.kind.equals(that.kind)): that.kind != null)return false;
		if(this.host != null ? (!this.host.equals(that.host)): that.host != null)return false;
		if(this.user != null ? (!this.user.equals(that.user)): that.user != null)return false;
		if(this.path != null ? (!this.path.equals(that.path)): that.path != null)return false;
		if(this.version != null ? (!this.version.equals(that.version)): that.version != null)return false;
		if(this.password != null ? (!this.password.equals(that.password)): that.password != null)return false;
		
		return true;		
		
	}

	/**
	 * @see Object#hashCode()
	 */	
	@Override
	public int hashCode() {
						
		int hash=29;
			
		int _name=(name != null ? name.hashCode():0);
		int _host=(host != null ? host.hashCode():0);
		int _kind=(kind != null ? kind.hashCode():0);
		int _version=(version != null ? version.hashCode():0);
		int _user=(user != null ? user.hashCode():0);
		int _password=(password != null ? password.hashCode():0);
		int _path=(path != null ? path.hashCode():0);
					
		// This first step multiplies by the name hash instead of 29, so a null name makes hash
		// start as just the host hash. For example, a null name and a host hash of 7 give 7, then
		// 29*7 plus the kind hash.
		hash=(hash*_name)+_host;
		hash=(29*hash)+_kind;
		hash=(29*hash)+_version;
		hash=(29*hash)+_user;
		hash=(29*hash)+_password;
		hash=(29*hash)+_path;
					
		return hash;		
		
	}
	
	/**
	 * Defaults are empty strings, zeros and empty vectors, so getters return non-null values until
	 * a setter passes null.
	 */
	private String name="";	
	private String host="";		
	private String kind="";		
	private String version="";	
	private float width=0;		
	private float height=0;		
	private float ratio=0;	
	private Vector items = new Vector();		
	private String user="";	
	private String password="";	
	private String path="";	
	private Vector pending = new Vector();
	private static final java.lang.String[] strings;
	
	static {
		String[] encoded = {"", "", "", "", "", ""};
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			// each character is xor-ed with a repeating five-value key
			if (chars.length > 0)
			do {
				int key;
				switch (pos % 5) {
					case 0: key = 52; break;
					case 1: key = 46; break;
					case 2: key = 14; break;
					case 3: key = 99; break;
					default: key = 23; break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			} while (pos < chars.length);
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
	
	}
