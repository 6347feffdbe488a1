/*
 * Converts GPS positions, held as latitude, longitude and height in radians and metres in GPSPoint
 * x, y and z, into Swiss, Italian, German or Turkish grid coordinates. transkoord drives each
 * conversion in four steps. geo_to_kart makes earth-centred Cartesian coordinates on the source
 * ellipsoid, and trans_kart applies a shift, rotation and scale. kart_to_geo then recovers
 * geographic coordinates on the target ellipsoid, and a projection maps them to the plane. The
 * ellipsoids and parameter sets are static fields filled by init(), which has to run before any
 * conversion.
 */
package ch.tormelia.gps;

public class GPSTrans {
  public static final int CH=0;  // WGS84->Bessel->SZ
  public static final int DE_Baden_Wuerttemberg=1;
  public static final int DE=2;
  public static final int TK_Ankara=3;
  public static final int TK=4; // WGS84->Hayford->UTM
  public static final int IT=5;

  /**
   * Degrees per radian: a degree count divided by rho gives radians (3.0/rho is a 3 degree zone
   * width), and radians times rho*3600 give arc seconds.
   */
  private static final double rho=57.29577951308232;

  /**
   * Ellipsoid with semi-axes a and b and squared first eccentricity e2; the formulas here read
   * only a and e2 and rebuild b from them where needed.
   */
  public static class EllipsoidParams {
    public double a;
    public double b;
    public double e2;
  }

  private static EllipsoidParams wgs84_ell;
  private static EllipsoidParams bessel_ell;
  private static EllipsoidParams hayford_ell;
  private static EllipsoidParams grs80_ell;
  private static EllipsoidParams free_ell;

  /**
   * Cartesian transformation with rotation angles alpha, beta and gamma in radians, scale m and
   * shift x0, y0, z0 in metres. trans_kart reads only rotation and the shift, so init_trans_satz
   * must run again after any angle or m changes.
   */
  public static class TransformationParams {
    public double alpha=0.0;
    public double beta=0.0;
    public double gamma=0.0;
    public double m=1.0;
    public double x0=0.0;
    public double y0=0.0;
    public double z0=0.0;
    public double rotation[][]=new double[3][3];
  }



  private static TransformationParams granit_satz;
  private static TransformationParams int_1924_satz;
  private static TransformationParams baden_wuerttemberg_satz;
  private static TransformationParams deutschland_satz;
  private static TransformationParams ankara_satz;
  private static TransformationParams tuerkei_satz;


  private static double sqr(double a) {
    return a * a;
  }


  /**
   * Fills rotation from the three angles, then multiplies every entry by m so trans_kart applies
   * scale and rotation in one product. With all angles 0 and m 1 the diagonal is 1 and every other
   * entry has a sine factor of 0, giving the identity.
   */
  private static void init_trans_satz(TransformationParams tp) {
    tp.rotation[0][0]=Math.cos(tp.beta)*Math.cos(tp.gamma);
    tp.rotation[0][1]=Math.cos(tp.alpha)*Math.sin(tp.gamma)+Math.sin(tp.alpha)*Math.sin(tp.beta)*Math.cos(tp.gamma);
    tp.rotation[0][2]=Math.sin(tp.alpha)*Math.sin(tp.gamma)-Math.cos(tp.alpha)*Math.sin(tp.beta)*Math.cos(tp.gamma);
    tp.rotation[1][0]=Math.cos(tp.beta)*Math.sin(tp.gamma)*(-1.0);
    tp.rotation[1][1]=Math.cos(tp.alpha)*Math.cos(tp.gamma)-Math.sin(tp.alpha)*Math.sin(tp.beta)*Math.sin(tp.gamma);
    tp.rotation[1][2]=Math.sin(tp.alpha)*Math.cos(tp.gamma)+Math.cos(tp.alpha)*Math.sin(tp.beta)*Math.sin(tp.gamma);
    tp.rotation[2][0]=Math.sin(tp.beta);
    tp.rotation[2][1]=-1.0*Math.sin(tp.alpha)*Math.cos(tp.beta);
    tp.rotation[2][2]=Math.cos(tp.alpha)*Math.cos(tp.beta);

    for (int i=0;i<=2;i++)
      for (int k=0;k<=2;k++)
        tp.rotation[i][k]=tp.rotation[i][k]*tp.m;

  }

  /**
   * Meridian arc length of the latitude difference p=phi-phi0 (Helmert's series in n up to the
   * fifth power); the callers pass phi0=0, the arc from the equator.
   */
  private static double meridianLength(double phi0,double phi,double a,double e2) {
    double p=phi-phi0;
    double b=a*Math.sqrt(1.0-e2);
    double n=(a-b)/(a+b);
    double alpha=(a+b)/2.0*(1.0+n*n/4.0+n*n*n*n/64.0);
    double beta=-1.0*(3.0*n/2.0)+9.0*n*n*n/16.0-3.0*n*n*n*n*n/32.0;
    double gamma=15.0*n*n/16.0-15.0*n*n*n*n/32.0;
    double delta=-1.0*(35.0*n*n*n/48.0)+105.0*n*n*n*n*n/256.0;
    double eta=315.0*n*n*n*n/512.0;
    // With p = 0 every sine vanishes and the arc is 0; with p = pi/2 each sin(2kp) is 0, so the
    // result is alpha·pi/2, the quarter meridian.
    return alpha*(p+beta*Math.sin(2.0*p)+gamma*Math.sin(4.0*p)+delta*Math.sin(6.0*p)+eta*Math.sin(8.0*p));
  }


  private static double meridianLength2(double phi0,double phi,double a,double e2) {
    double p=phi-phi0;
    double b=a*Math.sqrt(1.0-e2);
    double e_sq=(a*a-b*b)/(a*a);
    return a/Math.sqrt(1-e_sq*Math.sin(p)*Math.sin(p));
  }


  /**
   * M = b²/(a·W³) with W = sqrt(1 − e2·sin²phi); since b² = a²(1 − e2) this equals a(1 − e2)/W³,
   * which is a(1 − e2) at the equator.
   */
  private static double meridianRadius(double a,double e2,double phi) {
    double b=a*Math.sqrt(1.0-e2);
    double w0=Math.sqrt(1.0-e2*Math.sin(phi)*Math.sin(phi));
    return b*b/(a*w0*w0*w0);
  }


  /**
   * N = a/W is a at the equator and equals M at the poles, so N/M is never below 1.
   */
  private static double normalRadius(double a,double e2,double phi) {
    double w0=Math.sqrt(1.0-e2*Math.sin(phi)*Math.sin(phi));
    return a/w0;
  }


  /**
   * Series in the longitude difference from lambda0 up to its sixth power: x takes the odd powers,
   * y the meridian arc from phi0 plus the even powers. Both are multiplied by massstab and offset
   * by x0 and y0; z is 0 and callers may overwrite it.
   */
  private static GPSPoint Trans_Mercator_Geo_to_Grid(double massstab,double phi0,double lambda0,double x0,double y0,double a,double e2,double phi, double lambda) {
    double dl[]=new double[6];
    double c[]=new double[6];

    dl[0]=lambda-lambda0;
    // dl[i] holds the difference to the power i+1, so dl[1] is the square and c[i] pairs with
    // dl[i]; on the central meridian every dl is 0, giving x = 0 and y = L before scaling.
    for (int i=1;i<=5;i++) {
      dl[i]=dl[i-1]*dl[0];
    }

    double M=meridianRadius(a,e2,phi);
    double N=normalRadius(a,e2,phi);
    double L=meridianLength(phi0,phi,a,e2);
    double nue2=N/M-1.0;

    double cp=Math.cos(phi);
    double cp3=cp*cp*cp;
    double cp5=cp3*cp*cp;
    double sp=Math.sin(phi);
    double tp=sp/cp;
    double tp2=tp*tp;
    c[0]=N*cp;
    c[2]=-N/6.0*cp3*(N/M-tp2);
    c[4]=N/120.0*cp5*(5.0-18.0*tp2+tp2*tp2+14.0*nue2-58.0*tp2*nue2);
    c[1]=-N/2.0*sp*cp;
    c[3]=N/24.0*sp*cp3*(5.0-tp2+9.0*nue2+4.0*nue2*nue2);
    c[5]=-N/720.0*sp*cp5*(61.0-58.0*tp2+tp2*tp2-270.0*nue2+330.0*tp2*nue2);


    // c[1], c[2] and c[5] carry a minus sign and are subtracted here, so those terms enter
    // positively, e.g. y gains N/2·sinphi·cosphi·Δλ².
    double x=c[0]*dl[0]-c[2]*dl[2]+c[4]*dl[4];
    double y=L-c[1]*dl[1]+c[3]*dl[3]-c[5]*dl[5];

    // Each call writes these five diagnostic lines to standard output.
    System.out.println("L is "+L);
    System.out.println("sum1 is "+(-1.0*c[1]*dl[1]));
    System.out.println("sum2 is "+(c[3]*dl[3]));
    System.out.println("sum3 is "+(-1.0*c[5]*dl[5]));
    System.out.println("phi0 is "+phi0);

    GPSPoint p=new GPSPoint();
    p.x=x*massstab+x0;
    p.y=y*massstab+y0;
    p.z=0.0;
    return p;
  }




  /**
   * 3 degree Gauss-Krüger strips on the latitude, longitude and height read from p2, with scale 1,
   * northing from the equator and false easting zone·1,000,000 + 500,000.
   */
  private static GPSPoint Gauss_Krueger_Geo_to_Grid(GPSPoint p1,GPSPoint p2,EllipsoidParams ell) {
    double b=p2.x; // lat
    double l=p2.y;  // lon
    double h=p2.z;

    // kart_to_geo already returns radians.
    double phi=b;
    double lambda=l;

    // 3 degree zones
    double dlam=3.0/rho;
    double phi_0=0.0;
    // Rounds to the nearest strip: lambda = 8.5 degrees gives (8.5 + 1.5)/3 = 3.33, truncated to
    // zone 3, central meridian 9 degrees and east_0 3,500,000.
    int zone=(int)((lambda+dlam/2.0)/dlam);
    double lambda_0=zone*dlam;
    double north_0=0.0;
    double east_0=zone*1000000.0+500000.0;
    double k0=1.0;

    GPSPoint p=Trans_Mercator_Geo_to_Grid(k0,phi_0,lambda_0,east_0,north_0,ell.a,ell.e2,phi,lambda);
    p.z=h;
    p.zone=zone;
    return p;
  }






  /**
   * UTM in 6 degree zones with scale 0.9996 and false easting 500,000; south of the equator
   * northing starts at 10,000,000.
   */
  private static GPSPoint UTM_Geo_to_Grid(GPSPoint p,EllipsoidParams ell) {
    double b=p.x;
    double l=p.y;
    double h=p.z;

    double phi=b;
    double lambda=l;

    double k0=0.9996;
    double dlam=6.0/rho;

    // erstmal die Zone bestimmen
    int zone=(int)(lambda/dlam);
    // For lambda = 32.8 degrees the zone index truncates to 5, the central meridian is 5·6 + 3 =
    // 33 degrees, and the zone number becomes (5 + 30) % 60 + 1 = 36.
    double lambda_0=zone*dlam+dlam/2.0;
    double phi_0=0.0;
    zone=(zone+30)%60+1;

    // Nord-Halbkugel
    double north_0;
    if (phi>=0.0) north_0=0.0;
    else north_0=10000000.0;
    double east_0=500000.0;
    GPSPoint res=Trans_Mercator_Geo_to_Grid(k0,phi_0,lambda_0,east_0,north_0,ell.a,ell.e2,phi,lambda);
    res.z=h;
    res.zone=zone;
    return res;
  }


  // geograph. Koord.->kartesische Koordinaten
  private static GPSPoint geo_to_kart(GPSPoint p,EllipsoidParams ell) {
    // rn is the normal radius at latitude b and height is added along the normal; latitude 0,
    // longitude 0 and height 0 give (a, 0, 0).
    double b=p.x; // lat
    double l=p.y; // lon
    double h=p.z; // h

    double rn=ell.a/Math.sqrt(1.0-ell.e2*sqr(Math.sin(b)));
    GPSPoint res=new GPSPoint();
    res.x=(rn+h)*Math.cos(b)*Math.cos(l);
    res.y=(rn+h)*Math.cos(b)*Math.sin(l);
    res.z=(rn*(1.0-ell.e2)+h)*Math.sin(b);
    return res;
  }


  // kartesische Koordinaten->geograph. Koord.
  public static GPSPoint kart_to_geo(GPSPoint p,EllipsoidParams ell) {
    // Starts from the geocentric latitude and recomputes rn at each estimate until two estimates
    // differ by at most 1e-12 rad; help_b starts far off, so the loop runs at least once and rn is
    // set. Height is the axis distance over cos(b) minus rn; atan(y/x) yields longitudes between
    // −pi/2 and pi/2.
    double help_b=9999.0; // - very different
    double actual_b=Math.atan(p.z/Math.sqrt(sqr(p.x)+sqr(p.y)));
    double rn=0.0;

    while (Math.abs(help_b-actual_b)>1e-12) {
      help_b=actual_b;
      rn=ell.a/Math.sqrt(1.0-ell.e2*sqr(Math.sin(help_b)));
      actual_b=Math.atan((p.z+rn*ell.e2*Math.sin(help_b))/Math.sqrt(sqr(p.x)+sqr(p.y)));
    }

    GPSPoint res=new GPSPoint();
    res.x=actual_b;
    res.y=Math.atan(p.y/p.x);
    res.z=Math.sqrt(sqr(p.x)+sqr(p.y))/Math.cos(actual_b)-rn;

    return res;
  }


  // die kartesischen Koordinaten werden transformiert
  public static GPSPoint trans_kart(GPSPoint p,TransformationParams t) {
    // Returns shift + rotation·x, where rotation already includes the scale m.
    double help[]=new double[3];
    double x[]=new double[3];
    x[0]=p.x;
    x[1]=p.y;
    x[2]=p.z;

    help[0]=t.x0;
    help[1]=t.y0;
    help[2]=t.z0;

    for (int i=0;i<=2;i++) {
      for (int k=0;k<=2;k++) {
        help[i]+=x[k]*t.rotation[i][k];
      }
    }
    GPSPoint res=new GPSPoint();
    res.x=help[0];
    res.y=help[1];
    res.z=help[2];
    return res;
  }


  /**
   * Polynomials in arc-second offsets: lamda is longitude e minus l0, phi is latitude n minus b0.
   * The lamda polynomial, scaled by my and shifted by y0, goes to res.x; the phi polynomial,
   * scaled by mx and shifted by x0, to res.y; at the origin the result is (y0, x0).
   */
  private static GPSPoint _schiefwinklig_zylinder(double y0,double x0,double l0,double b0,
      double n,double e,double my,double mx) {
    double lamda=e*rho*3600.0-l0;
    double phi=n*rho*3600.0-b0;
    double y=21.1428534*lamda-0.0001093961*lamda*phi-4.4233e-11*lamda*lamda*lamda;
    y=y-2.66e-12*lamda*phi*phi-8.54e-16*lamda*phi*phi*phi+4.292e-16*lamda*lamda*lamda*phi;
    y=y-3e-21*lamda*lamda*lamda*phi*phi+2e-22*lamda*lamda*lamda*lamda*lamda;
    y=y0+y*my;

    double x=30.8770746*phi+3.7454100000000004e-5*lamda*lamda-1.93793e-10*lamda*lamda*phi;
    x=x+7.502999999999999e-7*phi*phi+1.2043e-10*phi*phi*phi+4.34e-16*lamda*lamda*phi*phi;
    x=x-3.76e-21*lamda*lamda*phi*phi*phi-7.35e-17*lamda*lamda*lamda*lamda+1.44e-21*lamda*lamda*lamda*lamda*phi;
    x=x0+x*mx;
    GPSPoint res=new GPSPoint();
    res.x=y;
    res.y=x;
    return res;
  }






  /**
   * Arguments cross over: local x0 = 600000 fills parameter y0 and y0 = 200000 fills x0, so the
   * origin maps to (600000, 200000); mx and my swap too but are both 1.
   */
  private static GPSPoint _swiss(GPSPoint p) {
    double lbern_cc=26782.5;
    double bbern_cc=169028.66;
    double x0=600000.0;
    double y0=200000;
    double mx=1.0;
    double my=1.0;

    GPSPoint res=_schiefwinklig_zylinder(x0,y0,lbern_cc,bbern_cc,p.x,p.y,mx,my);
    res.z=p.z;
    return res;
  }




  /**
   * Works on a copy, leaving the caller's point unchanged; German selectors start from GRS80, the
   * others from WGS84. Unknown selectors return null; otherwise the result is marked transformed
   * and keeps the input's valid flag.
   */
  public static GPSPoint transkoord(int coordsys,GPSPoint p) {
    GPSPoint p1=new GPSPoint();
    p1.x=p.x;
    p1.y=p.y;
    p1.z=p.z;

    if (coordsys==CH) {
      // WGS84 -> schweiz. Grid
      p1=geo_to_kart(p1,wgs84_ell);
      p1=trans_kart(p1,granit_satz);
      p1=kart_to_geo(p1,bessel_ell);
      p1=_swiss(p1);
    } else if (coordsys==IT) {
      p1=geo_to_kart(p1,wgs84_ell);
      p1=trans_kart(p1,int_1924_satz);
      p1=kart_to_geo(p1,hayford_ell);
      // Transverse Mercator on Hayford about 9 degrees longitude, scale 0.9996, false easting
      // 1,500,000; z stays 0 here.
      p1=Trans_Mercator_Geo_to_Grid(0.9996,0.0,9.0/rho,1500000.0,0.0,hayford_ell.a,hayford_ell.e2,p1.x,p1.y);
    } else if (coordsys==DE_Baden_Wuerttemberg) {
      p1=geo_to_kart(p1,grs80_ell);
      p1=trans_kart(p1,baden_wuerttemberg_satz);
      GPSPoint p2=kart_to_geo(p1,bessel_ell);
      p1=Gauss_Krueger_Geo_to_Grid(p1,p2,bessel_ell);
    } else if (coordsys==DE) {
      p1=geo_to_kart(p1,grs80_ell);
      p1=trans_kart(p1,deutschland_satz);
      GPSPoint p2=kart_to_geo(p1,bessel_ell);
      p1=Gauss_Krueger_Geo_to_Grid(p1,p2,bessel_ell);
    } else if (coordsys==TK_Ankara) {
      p1=geo_to_kart(p1,wgs84_ell);
      p1=trans_kart(p1,ankara_satz);
      p1=kart_to_geo(p1,hayford_ell);
      p1=UTM_Geo_to_Grid(p1,hayford_ell);
    } else if (coordsys==TK) {
      p1=geo_to_kart(p1,wgs84_ell);
      p1=trans_kart(p1,tuerkei_satz);
      p1=kart_to_geo(p1,hayford_ell);
      p1=UTM_Geo_to_Grid(p1,hayford_ell);
    } else return null;
    p1.transformed=true;
    p1.valid=p.valid;
    return p1;
  }


  /**
   * Each parameter set gets init_trans_satz only after all its fields are assigned, since the
   * matrix is computed from them; a second call replaces every object.
   */
  public static void init() {
    // init. der Ellipsoiden

    wgs84_ell=new EllipsoidParams();
    wgs84_ell.a=6378137.0;
    wgs84_ell.b=6356752.31425;
    wgs84_ell.e2=0.0066943799013;

    bessel_ell=new EllipsoidParams();
    bessel_ell.a=6377397.15508;
    bessel_ell.b=6356078.96290;
    bessel_ell.e2=0.006674372231;

    hayford_ell=new EllipsoidParams();
    hayford_ell.a=6378388.0;
    hayford_ell.b=6356911.946130;
    hayford_ell.e2=0.00672267002233332;

    grs80_ell=new EllipsoidParams();
    grs80_ell.a=6378137.0;
    grs80_ell.b=6356752.31414;
    grs80_ell.e2=0.0066943800229;

    // init. der global verwendeten Transformationsparameter

    granit_satz=new TransformationParams();
    granit_satz.x0=-660.077;
    granit_satz.y0=-13.551;
    granit_satz.z0=-369.344;
    granit_satz.alpha=-3.9018580757585234e-6;
    granit_satz.beta=-2.8007298506753006e-6;
    granit_satz.gamma=-4.6165704044502e-6;
    granit_satz.m=0.9999943400320354;
    init_trans_satz(granit_satz);

    int_1924_satz=new TransformationParams();
    int_1924_satz.x0=104.1;
    int_1924_satz.y0=49.1;
    int_1924_satz.z0=9.9;
    int_1924_satz.alpha=4.707540843573594e-6;
    int_1924_satz.beta=-1.4142015077965163e-5;
    int_1924_satz.gamma=3.4615696831220865e-6;
    int_1924_satz.m=1.000011680136424;
    init_trans_satz(int_1924_satz);

    deutschland_satz=new TransformationParams();
    deutschland_satz.x0=-582.0;
    deutschland_satz.y0=-105.0;
    deutschland_satz.z0=-414.0;
    deutschland_satz.alpha=-1.4932261455743896e-5;
    deutschland_satz.beta=1.6968478450982815e-6;
    deutschland_satz.gamma=5.042062302931722e-6;
    deutschland_satz.m=0.9999917000688895;
    init_trans_satz(deutschland_satz);

    baden_wuerttemberg_satz=new TransformationParams();
    baden_wuerttemberg_satz.x0=-588.324;
    baden_wuerttemberg_satz.y0=-82.697;
    baden_wuerttemberg_satz.z0=-401.059;
    baden_wuerttemberg_satz.alpha=-6.283177908728887;
    baden_wuerttemberg_satz.beta=5.026548245743669e-7;
    baden_wuerttemberg_satz.gamma=-7.068583470577034e-6;
    baden_wuerttemberg_satz.m=0.9999904510911825;
    init_trans_satz(baden_wuerttemberg_satz);

    tuerkei_satz=new TransformationParams();
    tuerkei_satz.x0=84.00;
    tuerkei_satz.y0=102.31;
    tuerkei_satz.z0=129.88;
    tuerkei_satz.alpha=8.872084546540335e-8;
    tuerkei_satz.beta=-1.4543828656868748e-9;
    tuerkei_satz.gamma=2.2970472017044343e-6;
    tuerkei_satz.m=0.9999989653010707;
    init_trans_satz(tuerkei_satz);

    ankara_satz=new TransformationParams();
    ankara_satz.x0=-37.730;
    ankara_satz.y0=24.482;
    ankara_satz.z0=-139.607;
    ankara_satz.alpha=-1.2279845670645795e-5;
    ankara_satz.beta=1.362326451674815e-5;
    ankara_satz.gamma=-1.5659478021328563e-7;
    ankara_satz.m=1.000043982;
    init_trans_satz(ankara_satz);

  }

  public static class Test {
    /**
     * First two characters are whole degrees, the rest decimal minutes: "4723.9686" is 47 +
     * 23.9686/60 = 47.39948 degrees, then radians.
     */
    protected static double toRad(String val) {
      int dd=Integer.parseInt(val.substring(0,2));
      double ss=new Double(val.substring(2)).doubleValue();
      double deg=dd+ss/60.0;
      return deg/180.0*Math.PI;
    }

    /**
     * Prints the computed (IST) grid values against the expected (SOLL) ones and their difference;
     * height is never set here.
     */
    private static void test(String name,int srs,String latitude,String longitude,double x_soll,double y_soll) {
      System.out.println("----------------------------------------------------------");
      System.out.println("test for "+name);
      GPSPoint p1=new GPSPoint();
      p1.x=GPSTrans.Test.toRad(latitude);
      p1.y=GPSTrans.Test.toRad(longitude);

      GPSPoint p2=transkoord(srs,p1);
      System.out.println("WGS84 "+latitude+"/"+longitude);
      System.out.println("IST   "+p2.x+"/"+p2.y);
      System.out.println("SOLL  "+x_soll+"/"+y_soll);
      System.out.println("DELTA "+(p2.x-x_soll)+"/"+(p2.y-y_soll));
    }


    public static void main(String args[]) {
      init();

      // Zuerich
      test("Z\u00fcrch, Waid",GPSTrans.CH,"4723.9686","0830.9975",681375.25,250409.16);

      // test for Italien
      test("Italien1",GPSTrans.IT,"4454","0747",1403967,4972581.04);
      test("Italien2",GPSTrans.IT,"4253","1214",1764083.86,4752945.91);

      // test for Cellatica/Brescia
      test("Brescia1",GPSTrans.IT,"4530","1010",1591177.29,5039178.22);
      test("Brescia2",GPSTrans.IT,"4545","1015",1597254.87,5067051.42);
      test("Cellatica",GPSTrans.IT,"4534.974","1010.464",1591646.75,5048397.18);
      test("Brescia, Piazza de la Republica",GPSTrans.IT,
          "4532.094166666667","1012.6885666666667",1594619.85,5043101.58);
      // Bahnhof Brescia
      test("Brescia, Bahnhof",GPSTrans.IT,"4532.003316666666","1012.5689333333333",1594466.52,5042937.13);
      test("Cellatica",GPSTrans.IT,
          "4535.057083333333","1010.8216666666667",1592109.72,5048551.80);
    }
  }

}
