/*
 * Holds one shop order: the customer's contact and address text, language and shipping codes,
 * order number, date, status, file, price, currency and size, plus the ordered IServerProduct and
 * an IServerUser. Callers fill it through the setters and check orderInfoIsComplete before relying
 * on the address. The order then moves across the Serial stream: writeTo emits an ORDER object of
 * named fields, and readFrom consumes name/value pairs until the closing brace, routing each one
 * through the matching setter. The copy constructor carries only the contact fields, shipping and
 * a copy of the product into a new order.
 */
package ch.tormelia.geoshop.server;

import ch.tormelia.io.Serial;
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.io.SerialOutputStream;

public class IServerOrder
	implements Serial
{
  /**
   * Shipping codes. shipping starts as SHIPPING_EMAIL, and both setShipping and readFrom leave it
   * unchanged.
   */
  public static final int SHIPPING_EMAIL = 1;
  public static final int SHIPPING_MAIL = 2;
  /**
   * Language codes stored by setLanguage and written as an Integer by writeTo.
   */
  public static final int LANGUAGE_EN = 1;
  public static final int LANGUAGE_DE = 2;
  public static final int LANGUAGE_FR = 3;
  public static final int LANGUAGE_IT = 4;
  public static final int LANGUAGE_ES = 5;

  /**
   * Starts at 0, which matches no LANGUAGE_ code, until setLanguage or readFrom assigns it.
   */
  private int language; 
  /**
   * orderno and date are longs in memory but travel through writeTo and readFrom as Integer, so
   * they round-trip unchanged only within int range.
   */
  private long orderno;
  private long date;
  /**
   * status, file and currency start null. Only getCurrency substitutes an empty string, so writeTo
   * passes status and file to the stream exactly as they are.
   */
  private String status;
  private String file;
  private double price;
  private String currency;
  private long size;
  /**
   * Contact fields start as empty strings so that orderInfoIsComplete can trim them on a fresh
   * order without a null check.
   */
  private String name1 = "";
  private String name2 = "";
  private String adr1 = "";
  private String adr2 = "";
  private String zip = "";
  private String city = "";
  private String country = "";
  private String tel = "";
  private String fax = "";
  private String remark = "";
  private String time = "";
  private String user = "";
  private String email = "";
  private String server = "";
  
  private int shipping = SHIPPING_EMAIL;
  /**
   * Both start null, so a new order fails orderInfoIsComplete until setProduct is called.
   */
  private IServerProduct product = null;
  private IServerUser userdef = null;

  // ----------------------------------------------------------------------
  public IServerOrder()
  {
  }

  /**
   * Copies the contact fields and shipping from o. language, orderno, date, status, file, price,
   * currency and size keep their defaults in the copy. o.product must be non-null, because the
   * product copy constructor reads its name and collections.
   */
  public IServerOrder(IServerOrder o)
  {
    name1 = o.name1;
    name2 = o.name2;
    adr1 = o.adr1;
    adr2 = o.adr2;
    zip = o.zip;
    city = o.city;
    country = o.country;
    tel = o.tel;
    fax = o.fax;
    remark = o.remark;
    time = o.time;
    user = o.user;
    email = o.email;
  	server = o.server;
    
    shipping = o.shipping;
    // The product's model list is rebuilt from copies, so adding or removing models in this order
    // leaves o's product untouched. userdef is a fresh IServerUser, not the one held by o.
    product = new IServerProduct(o.product);
    userdef = new IServerUser();
  }
	
  // ----------------------------------------------------------------------
  public boolean orderInfoIsComplete()
  {
    // Each required field counts as missing when it is empty after trimming; for example, a name1
    // of three spaces trims to "" and the method returns false. name2, adr2, country, fax and
    // remark are not checked.
    if (name1.trim().compareTo("")==0)
      return false;
    if (adr1.trim().compareTo("")==0)
      return false;
    if (zip.trim().compareTo("")==0)
      return false;
    if (city.trim().compareTo("")==0)
      return false;
    if (tel.trim().compareTo("")==0)
      return false;
    if (email.trim().compareTo("")==0)
      return false;
    if (product==null)
      return false;
    
    return true;
  }
	
  // ----------------------------------------------------------------------
  public String toString()
  {
    // Shows the product followed by the numeric shipping code, for example the product text then
    // /1 for email shipping.
    return "order("+product+"/"+shipping+")";
  }
  
  // ----------------------------------------------------------------------

  public void setLanguage(int language)
  {
    this.language = language;
  }
  public int getLanguage()
  {
    return language;
  }
  // ----------------------------------------------------------------------

  public void setShipping(int shipping)
  {
  	// the value is ignored; shipping stays as it is
  }
  public int getShipping()
  {
    return shipping;
  }
  // ----------------------------------------------------------------------

  public void setName1(String name1)
  {
    // Setters store the value as given, including null. The six fields checked by
    // orderInfoIsComplete must stay non-null, because that method calls trim on them.
    this.name1 = name1;
  }
  public String getName1()
  { return name1; }

  // ----------------------------------------------------------------------

  public void setName2(String name2)
  {
    this.name2 = name2;
  }
  public String getName2()
  { return name2; }

  // ----------------------------------------------------------------------

  public void setAdr1(String adr1)
  {
    this.adr1 = adr1;
  }
  public String getAdr1()
  { return adr1; }

  // ----------------------------------------------------------------------

  public void setAdr2(String adr2)
  {
    this.adr2 = adr2;
  }
  public String getAdr2()
  { return adr2; }

  // ----------------------------------------------------------------------

  public void setZIP(String zip)
  {
    this.zip = zip;
  }
  public String getZIP()
  { return zip; }

  // ----------------------------------------------------------------------

  public void setCity(String city)
  {
    this.city = city;
  }
  public String getCity()
  { return city; }

  // ----------------------------------------------------------------------

  public void setCountry(String country)
  {
    this.country = country;
  }
  public String getCountry()
  { return country; }

  // ----------------------------------------------------------------------

  public void setTel(String tel)
  {
    this.tel = tel;
  }
  public String getTel()
  { return tel; }

  // ----------------------------------------------------------------------

  public void setFax(String fax)
  {
    this.fax = fax;
  }
  public String getFax()
  { return fax; }

  // ----------------------------------------------------------------------

  public void setRemark(String remark)
  {
    this.remark = remark;
  }
  public String getRemark()
  { return remark; }

  // ----------------------------------------------------------------------

  public void setTime(String time)
  {
    this.time = time;
  }
  public String getTime()
  { return time; }

  // ----------------------------------------------------------------------

  public void setUser(String user)
  {
    this.user = user;
  }
  public String getUser()
  { return user; }

  // ----------------------------------------------------------------------

  public void setEMail(String email)
  {
    this.email = email;
  }
  public String getEMail()
  { return email; }

  // ----------------------------------------------------------------------

  public void setServer(String server)
  {
    this.server = server;
  }
  public String getServer()
  { return server; }

  // ----------------------------------------------------------------------

  public void setOrderNo(long orderno)
  {
    this.orderno = orderno;
  }
  public long getOrderNo()
  { return this.orderno; }

  // ----------------------------------------------------------------------

  public void setDate(long date)
  {
    this.date = date;
  }
  public long getDate()
  { return date; }

  // ----------------------------------------------------------------------

  public void setStatus(String status)
  {
    this.status = status;
  }
  public String getStatus()
  { return status; }

  // ----------------------------------------------------------------------

  public void setFile(String file)
  {
    this.file = file;
  }
  public String getFile()
  { return file; }

  // ----------------------------------------------------------------------

  public void setSize(long size)
  {
    this.size = size;
  }
  public long getSize()
  { return size; }

  // ----------------------------------------------------------------------

  public void setPrice(double price)
  {
    this.price = price;
  }
  public double getPrice()
  { return price; }

  // ----------------------------------------------------------------------

  public void setCurrency(String currency)
  {
    this.currency = currency;
  }
  /**
   * Returns "" for a null currency, so writeTo emits a string for this field in every case.
   */
  public String getCurrency()
  { if (currency!=null) return currency; return ""; }

  // ----------------------------------------------------------------------

  public void setProduct(IServerProduct product)
  {
    this.product = product;
  }
  public IServerProduct getProduct()
  { return product; }

  // ----------------------------------------------------------------------

  public void setUserDef(IServerUser userdef)
  {
    this.userdef = userdef;
  }
  public IServerUser getUserDef()
  { return userdef; }

  // ----------------------------------------------------------------------
  public void display()
  {
    // Prints the contact fields, product, user and shipping to standard output. orderno, date,
    // status, file, price, currency and size are not printed.
    System.out.println("order");
    System.out.println("   language: "+this.language);
    System.out.println("   name1: "+this.name1);
    System.out.println("   name2: "+this.name2);
    System.out.println("   adr1: "+this.adr1);
    System.out.println("   adr2: "+this.adr2);
    System.out.println("   zip: "+this.zip);
    System.out.println("   city: "+this.city);
    System.out.println("   country: "+this.country);
    System.out.println("   tel: "+this.tel);
    System.out.println("   fax: "+this.fax);
    System.out.println("   remark: "+this.remark);
    System.out.println("   time: "+this.time);
    System.out.println("   user: "+this.user);
    System.out.println("   email: "+this.email);
    System.out.println("   server: "+this.server);
    
    System.out.println("   product: "+this.product);
    System.out.println("   userdef: "+this.userdef);
    System.out.println("   shipping: "+new Integer(this.shipping).toString());
    System.out.println("end_order");
  }
  // ----------------------------------------------------------------------

  public void writeTo(SerialOutputStream o)
  {
    // The field names written here are the tokens readFrom matches, so renaming one on only one
    // side makes readFrom skip it. Value types must match as well: readFrom casts orderno,
    // language, date and shipping to Integer, price to Double and size to Long.
    o.openComplexObject("ORDER");
    // The long is narrowed to int before boxing; for example, an order number of 4294967297 is
    // written as 1.
    o.write2("orderno", new Integer((int)this.getOrderNo()));
    o.write2("language", new Integer(this.getLanguage()));
    o.write2("date", new Integer((int)this.getDate()));
    o.write2("status", this.getStatus());
    o.write2("file", this.getFile());
    o.write2("price", new Double(this.getPrice()));
    o.write2("currency", this.getCurrency());
    o.write2("size", new Long(this.getSize()));
    o.write2("name1", this.getName1());
    o.write2("name2", this.getName2());
    o.write2("adr1", this.getAdr1());
    o.write2("adr2", this.getAdr2());
    o.write2("zip", this.getZIP());
    o.write2("city", this.getCity());
    o.write2("country", this.getCountry());
    o.write2("tel", this.getTel());
    o.write2("fax", this.getFax());
    o.write2("remark", this.getRemark());
    o.write2("time", this.getTime());
    o.write2("user", this.getUser());
    o.write2("email", this.getEMail());
    o.write2("shipping", new Integer(this.getShipping()));
    o.write2("server", this.getServer());
    // product and userdef go out as nested Serial objects, and readFrom casts them back to
    // IServerProduct and IServerUser.
    o.write2("product", this.getProduct());
    o.write2("userdef", this.getUserDef());
    o.closeComplexObject();
  }

  // ----------------------------------------------------------------------

  public Object readFrom(SerialInputStream i)
  {
    // Reads name/value pairs until the stream ends or this ORDER object's closing brace is
    // reached. Fields that are not present keep their current values. A shipping value is read to
    // keep the stream in step, but it does not change shipping.
    while(true)
    {
      String t = i.readNextToken();
      if (t == null)
        break;
      if (t.compareTo("}") == 0)
        break;
      else
      if (t.compareTo("orderno") == 0)
        this.setOrderNo(((Integer)i.read()).intValue());
      else
      if (t.compareTo("language") == 0)
        this.setLanguage(((Integer)i.read()).intValue());
      else
      if (t.compareTo("date") == 0)
        this.setDate(((Integer)i.read()).intValue());
      else
      if (t.compareTo("status") == 0)
        this.setStatus(((String)i.read()));
      else
      if (t.compareTo("file") == 0)
        this.setFile(((String)i.read()));
      else
      if (t.compareTo("price") == 0)
        this.setPrice(((Double)i.read()).doubleValue());
      else
      if (t.compareTo("currency") == 0)
        this.setCurrency((String)i.read());
      else
      if (t.compareTo("size") == 0)
        this.setSize(((Long)i.read()).longValue());
      else
      if (t.compareTo("name1") == 0)
        this.setName1(((String)i.read()));
      else
      if (t.compareTo("name2") == 0)
        this.setName2(((String)i.read()));
      else
      if (t.compareTo("adr1") == 0)
        this.setAdr1(((String)i.read()));
      else
      if (t.compareTo("adr2") == 0)
        this.setAdr2(((String)i.read()));
      else
      if (t.compareTo("zip") == 0)
        this.setZIP(((String)i.read()));
      else
      if (t.compareTo("city") == 0)
        this.setCity(((String)i.read()));
      else
      if (t.compareTo("country") == 0)
        this.setCountry(((String)i.read()));
      else
      if (t.compareTo("tel") == 0)
        this.setTel(((String)i.read()));
      else
      if (t.compareTo("fax") == 0)
        this.setFax(((String)i.read()));
      else
      if (t.compareTo("remark") == 0)
        this.setRemark(((String)i.read()));
      else
      if (t.compareTo("time") == 0)
        this.setTime(((String)i.read()));
      else
      if (t.compareTo("user") == 0)
        this.setUser(((String)i.read()));
      else
      if (t.compareTo("email") == 0)
        this.setEMail(((String)i.read()));
      else
      if (t.compareTo("shipping") == 0)
        this.setShipping(((Integer)i.read()));
      else
      if (t.compareTo("server") == 0)
        this.setServer(((String)i.read()));
      else
      if (t.compareTo("product") == 0)
        this.setProduct(((IServerProduct)i.read()));
      else
      if (t.compareTo("userdef") == 0)
        this.setUserDef(((IServerUser)i.read()));
      else
      {
        // An unknown name still has its value consumed, so the next token read is again a field
        // name.
        i.read();
      }
    }
    // Returns this same object after filling it in, not a new one.
    return this;
  }
  // ----------------------------------------------------------------------
}
