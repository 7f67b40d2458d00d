/*
 * Holds the server's current license state, loading it from a signed license file and falling back
 * to a free setup when loading or any check fails. Each private setter compares the new value with
 * the stored one and raises a shared changed flag on a difference; setMaxQueues also records the
 * queue difference in pendingQueueDelta. loadLicense and revertToFree run many setters and then
 * call fireChanges once. If anything changed and a Tenant listener is attached, fireChanges passes
 * the queue delta on, asks for a license update, then clears both, so each load or revert yields
 * at most one notification.
 */
package com.evleren.operatorpanel.server;

import de.schlichtherle.license.DefaultLicenseParam;
import de.schlichtherle.license.LicenseContent;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.prefs.Preferences;

public final class License
{
    private int personalEditionClients;
    private int operatorEditionClients;
    private boolean callHome;
    private LicenseType licenseType;
    private Date expirationDate;
    private String holderName;
    private int companyId;
    private String productName;
    /**
     * Interval taken from the license's demoPopupInterval parameter, zero when that parameter is
     * empty or the license is reverted.
     */
    private int demoPopupInterval = 0;
    private String typeName;
    private String descriptionName;
    private int maxClients;
    private int maxQueues;
    private int callCenterEditionClients;
    private String id;
    private double versionCap;
    private boolean active;
    private String productId;
    private String fileName;
    private String macAddress;
    private boolean reset;
    private Tenant listener;
    /**
     * Set by any setter that sees a different value and cleared only by fireChanges, so it gathers
     * every change between two fireChanges calls.
     */
    private boolean changed;
    /**
     * Queue-count difference handed to the listener on the next fireChanges, then reset to zero.
     */
    private int pendingQueueDelta = 0;
    /**
     * Reason code left by the last failed load or revert; it is assigned directly and never raises
     * the changed flag.
     */
    private String errorCode;
    private Date graceDate;
    /**
     * Checked only after both the expiration and grace dates have passed; REVERT_FREE then makes
     * loadLicense revert.
     */
    private FreeLicenseAction expiryAction;

    
   /**
    * Delegates to the private constructor, so a new instance starts as a free, inactive license
    * with no listener.
    */
   public License()
   {
      this(null);
   }

   /**
    * Marks the state changed and sets the delta to the whole queue count instead of a difference,
    * so with 5 queues the next fireChanges calls adjustActiveQueues(5).
    */
   public void snapshotQueues() {
      this.changed = true;
      this.pendingQueueDelta = this.maxQueues;
   }
   
   public void setActive(boolean active) {
      this.active = active;
   }
   
   public boolean isActive() {
      return this.active;
   }
   
   public String getId() {
      return id;
   }
   
   /**
    * Same pattern as the other string setters: equals is called on the stored value, so it must be
    * non-null; the constructors set it to a string before any setter runs.
    */
   private void setId(String val) {
      if(!this.id.equals(val))
         this.changed = true;
      this.id = val;
   }
   
   /**
    * Unlike most setters this tolerates a null stored value, so the first assignment from the
    * constructor never counts as a change.
    */
   public void setFileName(String val) {
      if(this.fileName != null && !this.fileName.equals(val))
         this.changed = true;
      this.fileName = val;
   }
   
   public String getFileName() {
      return this.fileName;
   }
   
   /**
    * Other LicenseType values fall to the default and show as an empty string.
    */
   public String getLicenseTypeDisplay()
   {
      switch (licenseType)
      {
         case FREE    : return "Free (Unregistered)";
         case REGISTERED: return "Free (Registered)";
         case FULL: return "Full";
         default: return "";
      }
   }
   
   public Date getExpirationDate() {
      return expirationDate;
   }
   
   private void setExpirationDate(Date val) {
      if(!this.expirationDate.equals(val)) 
         this.changed = true;
      this.expirationDate = val;
   }
   
   public String getHolderName() {
      return this.holderName;
   }

   private void setHolderName(String val) {
      if(!this.holderName.equals(val)) 
         this.changed = true;
      this.holderName = val;
   }
   
   public String getProductId() {
      return productId;
   }
   
   private void setProductId(String val) {
      if(!this.productId.equals(val))
         this.changed = true;
      this.productId = val;
   }
   
   public boolean isFull() {
      return licenseType == LicenseType.FULL;
   }
   
   public int getMaxClients() {
      return this.maxClients;
   }
   
   private void setMaxClients(int val) {
      if(this.maxClients != val)
         this.changed = true;
      this.maxClients = val;
   }
   
   public int getMaxQueues() {
      return this.maxQueues;
   }
   /**
    * The delta is overwritten, not added: 10 to 4 gives -6, but a further change to 7 before
    * fireChanges leaves 3.
    */
   private void setMaxQueues(int val) {
      if(this.maxQueues != val) {
         this.pendingQueueDelta = val - this.maxQueues;
         this.changed = true;
      }
      this.maxQueues = val;
   }

   
   public Date getGraceDate() {
      return graceDate;
   }
   
   private void setGraceDate(Date val) {
      if(!this.graceDate.equals(val))
         this.changed = true;
      this.graceDate = val;
   }
   
   public FreeLicenseAction getExpiryAction() {
      return this.expiryAction;
   }
   
   public int getPersonalEditionClients() {
      return this.personalEditionClients;
   }
   
   private void setPersonalEditionClients(int val) {
      if(this.personalEditionClients != val) 
         changed = true;
      this.personalEditionClients = val;
   }

   public int getOperatorEditionClients() {
      return this.operatorEditionClients;
   }
   
   private void setOperatorEditionClients(int val) {
      if(this.operatorEditionClients != val) 
         this.changed = true;
      this.operatorEditionClients = val;
   }
   
   public int getCallCenterEditionClients() {
      return this.callCenterEditionClients;
   }
   
   private void setCallCenterEditionClients(int val) {
      if(this.callCenterEditionClients != val) 
         this.changed = true;
      this.callCenterEditionClients = val;
   }
   
   public int getDemoPopupInterval() {
      return this.demoPopupInterval;
   }
   
   private void setDemoPopupInterval(int val) {
      if(this.demoPopupInterval != val) 
         this.changed = true;
      this.demoPopupInterval = val;
   }
   
   public String getTypeName() {
      return this.typeName;
   }

   private void setTypeName(String val) {
      if(!this.typeName.equals(val)) 
         this.changed = true;
      this.typeName = val;
   }
   
   public String getDescriptionName() {
      return this.descriptionName;
   }
   
   private void setDescriptionName(String val) {
      if(!this.descriptionName.equals(val)) 
         this.changed = true;
      this.descriptionName = val;
   }
   
   public String getErrorCode() {
      return this.errorCode;
   }

   /**
    * Null-tolerant like setFileName, so the first value set is never reported as a change.
    */
   private void setMacAddress(String val) {
      if(this.macAddress != null && !this.macAddress.equals(val)) 
         this.changed = true;
      this.macAddress = val;
   }
   
   private void setCompanyId(int val) {
      if(this.companyId != val) 
         this.changed = true;
      this.companyId = val;
   }
   
   private void setVersionCap(double versionCap) {
      if(this.versionCap != versionCap) 
         this.changed = true;
      this.versionCap = versionCap;
   }
   
   /**
    * licensePath is joined to the file name by plain concatenation, so it must end with a
    * separator. Returns true only when every check passes; failures after the file is found revert
    * to free with a distinct code.
    */
   public boolean loadLicense(String licensePath) {
      File fileLicense = new File(licensePath + this.fileName);
      // No file configured means free mode with one client; revertToFree already fires its
      // changes, so the later setMaxClients(1) finds nothing new.
      if(this.fileName.equals("")) {
         this.revertToFree("");
         this.setMaxClients(1);
         return false;
      }
      // A missing file only logs and sets the error code; the current license values stay as they
      // are.
      if(!fileLicense.exists()) {
         DebugLog.log("Warning: license \"" + fileLicense.getAbsolutePath() + "\" does not exist.", DebugLog.ERROR_LEVEL);
         this.errorCode = "0087";
         return false;
      }
      // Key store and cipher parameters are built around this instance and, with a preferences
      // node for the LicenseUtils package, form the parameters used for both install and verify.
      LicenseKeyStoreParam storeParam = new LicenseKeyStoreParam(this);
      LicenseCipherParam cipherParam = new LicenseCipherParam(this);
      DefaultLicenseParam param = new DefaultLicenseParam("iSymphony", Preferences.userNodeForPackage(LicenseUtils.class), storeParam, cipherParam);
      
      // Installing must succeed before verification, and verification must yield content; each
      // failure reverts with its own code.
      if(LicenseUtils.installLicense(param, new File(licensePath + this.fileName)) == false) {
         this.revertToFree("0088");
         return false;
      }
      
      LicenseContent content;
      if((content = LicenseUtils.verifyLicense(param)) == null) {
         this.revertToFree("0089");
         return false;
      }
   
      XmlMessage msgFile = new XmlMessage(content.getInfo());
      // An empty type falls back to the isFull flag, and lower-case "full" is normalised; any
      // other value must match a LicenseType constant name exactly, because valueOf accepts only
      // those.
      String strType = msgFile.getParam("type");
      if(strType.equals(""))
         strType = (Boolean.parseBoolean(msgFile.getParam("isFull")) ? "FULL" : "REGISTERED");
      if(strType.equals("full")) 
         strType = "FULL";
      // licenseType has no setter, so the change check is done inline here.
      if(this.licenseType != LicenseType.valueOf(strType)) 
         this.changed = true;
      this.licenseType = LicenseType.valueOf(strType);
      
      this.setId(msgFile.getParam("id"));
      this.setProductId(this.id);
      // Numeric parameters are parsed directly; a malformed number throws NumberFormatException
      // out of this method before any check below runs.
      this.setVersionCap(Double.parseDouble(msgFile.getParam("versionCap")));
      this.setHolderName(msgFile.getParam("holderName"));
      this.setMacAddress(msgFile.getParam("macAddress"));
      this.setMaxClients(Integer.parseInt(msgFile.getParam("maxClients")));
      this.setMaxQueues(Integer.parseInt(msgFile.getParam("maxQueues")));
      this.setCompanyId(Integer.parseInt(msgFile.getParam("companyId")));
      this.setCallHome(Boolean.parseBoolean(msgFile.getParam("callHome")));
      this.setTypeName(msgFile.getParam("typeName"));
      this.setDescriptionName(msgFile.getParam("descriptionName"));

      // Dates use yyyy-MM-dd; an empty expiration stores epoch zero for both dates, which the
      // expiry check below treats as no expiry.
      if(!(msgFile.getParam("expirationDate").equals(""))) {
         try {
            this.setExpirationDate(new SimpleDateFormat("yyyy-MM-dd").parse(msgFile.getParam("expirationDate")));
            this.setGraceDate(new SimpleDateFormat("yyyy-MM-dd").parse(msgFile.getParam("graceDate")));
         } catch (ParseException ex) {
            DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
            this.revertToFree("0123");
            return false;
         }
      } else {
         this.setExpirationDate(new Date(0));
         this.setGraceDate(new Date(0));
      }
      
      // A full license is always active; any other type is active only while the server reports
      // idle. active is set directly and never flags a change.
      if(licenseType == LicenseType.FULL) {
         this.active = true;
      } else if(ISymphonyServer.isIdle() == false)
         this.active = false;
      else 
         this.active = true;
      
      // Per-edition client counts are read only in one ITSP mode; if any of the three fails to
      // parse, all three become zero.
      if(ServerConfig.settingsLoader.itspMode.equals("star2star"))
         try {
			this.setPersonalEditionClients(Integer.parseInt(msgFile.getParam("personalEditionClients")));
			this.setOperatorEditionClients(Integer.parseInt(msgFile.getParam("operatorEditionClients")));
		    this.setCallCenterEditionClients(Integer.parseInt(msgFile.getParam("callCenterEditionClients")));
         } catch(NumberFormatException ex) {
            DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
            this.setPersonalEditionClients(0);
            this.setOperatorEditionClients(0);
            this.setCallCenterEditionClients(0);
         }
      
      /* Check MAC Address */
      try {
         // The license lists MAC addresses separated by commas; keeping only those this machine
         // reports leaves an empty list when none match, which reverts the license.
         ArrayList<String> listMacLicensed = new ArrayList<String>(Arrays.asList(macAddress.split(",")));
         listMacLicensed.retainAll(ParkingLotManager.getMacAddresses());
         if(listMacLicensed.isEmpty()) {
            DebugLog.log("The license \"" + this.fileName + "\" is invalid.", DebugLog.ERROR_LEVEL);
            this.revertToFree("0090");
            return false;
         }
      } catch(IOException ex) {
         DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
         this.revertToFree("0094");
         return false;
      }
      
      // The company id must equal ProductInfo.patchLevel read as an integer.
      if(this.companyId != Integer.parseInt(ProductInfo.patchLevel)) {
         DebugLog.log("The license \"" + this.fileName + "\" is not an " + ProductInfo.productName + " license.", DebugLog.ERROR_LEVEL);
         this.revertToFree("0091");
         return false;
      }
      // The cap must be at least the running version: a cap of 3.0 with version 3.1 fails.
      if(this.versionCap < ProductInfo.versionNumber) {
         DebugLog.log("Your license is only for use with " + ProductInfo.productName + " version " + this.versionCap + " and below.", DebugLog.ERROR_LEVEL);
         this.revertToFree("0092");
         return false;
      }
      
      /* Enforce expiry dates now */
      if(expirationDate != null && expirationDate.getTime() != (long)0) {
         if(expirationDate.before(new Date())) {
            DebugLog.log("Your license has expired.  Please obtain a new one.", DebugLog.COMMUNICATION_LEVEL);
            if(graceDate != null && graceDate.getTime() != (long)0) {
               if(graceDate.before(new Date())) {
                  DebugLog.log("The grace period for your license has passed.  Please renew immediately.", DebugLog.COMMUNICATION_LEVEL);
                  if(expiryAction == FreeLicenseAction.REVERT_FREE) {
                     DebugLog.log("The expiry action for this license is to revert to free mode.", DebugLog.ERROR_LEVEL);
                     this.revertToFree("0112");
                     return false;
                  }
               }
            }
         }
      } 
      
      // A missing popup interval means zero.
      String popupInterval = msgFile.getParam("demoPopupInterval");
      if(popupInterval.equals(""))
         this.setDemoPopupInterval(0);
      else
         this.setDemoPopupInterval(Integer.parseInt(popupInterval));
      
      // One notification covers every setter call made during this load.
      this.fireChanges();
      return true;
   }
   
   /**
    * Resets every value to the free defaults through the change-detecting setters, so the listener
    * hears about it only if something actually differed. Fields with no setter (expiryAction,
    * productName, reset) are compared by hand; licenseType, active and errorCode are assigned
    * without flagging. Dropping maxQueues to 0 sends the negative of the previous count, e.g. 8
    * queues gives -8.
    */
   public void revertToFree(String reason) {
      if(reason == null)
         reason = "";
      this.setCallCenterEditionClients(0);
      this.setCompanyId(Integer.parseInt(ProductInfo.patchLevel));
      this.setExpirationDate(new Date(0));
      if(this.expiryAction != FreeLicenseAction.REVERT_FREE) 
         this.changed = true;
      this.expiryAction = FreeLicenseAction.REVERT_FREE;
      this.setFileName("");
      this.setGraceDate(new Date(0));
      this.setId("");
      this.setHolderName("Free License");
      this.setMacAddress("");
      this.setMaxClients(1);
      this.setMaxQueues(0);
      this.errorCode = reason;
      this.setOperatorEditionClients(0);
      this.setPersonalEditionClients(0);
      String productName = ProductInfo.productName;
      if(this.productName != null && !this.productName.equals(productName)) 
         this.changed = true;
      this.productName = productName;
      if(this.reset)
         this.changed = true;
      this.reset = false;
      this.setProductId("");
      this.licenseType = LicenseType.FREE;
      this.active = false;
      this.setVersionCap(2.9);
      this.setCallHome(false);
      this.setTypeName("Free");
      this.setDescriptionName("");
      this.fireChanges();
   }

   /**
    * Starts from free defaults with no listener attached and inactive.
    */
   private License(Tenant listener) {
      this("", null, "", "", "", true, LicenseType.FREE, 0,0,0,0,0,"", null, FreeLicenseAction.REVERT_FREE, 0, "Free", "");
      this.setListener(null);
      this.active = false;
   }

   /**
    * Client and queue counts start at zero and both dates start at the latest time a Date can
    * hold; a null licenseType becomes FREE.
    */
   private License(String fileName, Date expirationDate, String holderName, String id, String productId, 
           boolean isFull, LicenseType licenseType, int maxClients, int maxQueues, int personalEditionClients,
            int operatorEditionClients, int callCenterEditionClients, String code, Date graceDate, FreeLicenseAction expiryAction, int demoPopupInterval, String typeName, String descriptionName) {
      this.setFileName(fileName);
      this.holderName = holderName;
      this.id = id;
      this.productId = productId;
      this.maxClients = 0;
      this.maxQueues = 0;
      this.personalEditionClients = 0;
      this.operatorEditionClients = 0;
      this.callCenterEditionClients = 0;
      this.errorCode = code;
      this.demoPopupInterval = 0;
      this.typeName = typeName;
      this.descriptionName = descriptionName;
      if (licenseType == null) {
          licenseType = LicenseType.FREE;
      }
      this.licenseType = licenseType;
      this.expirationDate = new Date(Long.MAX_VALUE);
      this.graceDate = new Date(Long.MAX_VALUE);
      this.expiryAction = expiryAction;
   }
   
   /**
    * Switching to a different tenant counts as a change; attaching the first one after null does
    * not.
    */
   public void setListener(Tenant tenant)
   {
      if((this.listener != null) && (!this.listener.equals(tenant)))
         this.changed = true;
      
      this.listener = tenant;
   }
   
   public Tenant getListener()
   {
      return listener;
   }
   
   private void setCallHome(boolean callHome)
   {
      if(this.callHome != callHome)
         this.changed = true;
      this.callHome = callHome;
   }
   
   public boolean isCallHome()
   {
      return this.callHome;
   }
   
   public boolean isNotFull()
   {
      return this.licenseType != LicenseType.FULL;
   }
   
   /**
    * adjustActiveQueues runs before sendLicenseUpdate, so the tenant's queues are already adjusted
    * when the update goes out. The delta and flag are cleared even with no listener, so changes
    * made while detached are never reported later.
    */
   public void fireChanges() {
	  if(this.changed) {
	      if(this.listener != null) {
	         this.listener.adjustActiveQueues(this.pendingQueueDelta);
	         this.listener.sendLicenseUpdate();
	      }
	  }
      this.pendingQueueDelta = 0;
      this.changed = false;
   }
}
