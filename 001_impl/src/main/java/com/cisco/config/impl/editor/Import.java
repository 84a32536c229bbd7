/*
 * Pushes locally saved configuration changes to a remote server, runs the import there and returns
 * the remote command's exit status. importConfig reads the host, user and password from a
 * serialized file in the install directory and uploads the compressed changes file over SFTP. It
 * then opens an SSH session and runs the import script on an exec channel, polling once a second
 * until the channel closes. The connection state lives in static fields that each call overwrites,
 * and the finally block closes whatever connection is still set. A status of -1 means a failure
 * before an exit status was read, and a missing login file counts as 0.
 */
package com.cisco.config.impl.editor;

import com.cisco.config.impl.cettool.ProgressListener;
import com.cisco.config.impl.cettool.SFTPConnect;
import com.cisco.config.impl.cettool.runcet.Execute;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;

import javax.swing.JOptionPane;

public class Import 
  {
    static String user = null;
    static String IPAddress= null;
    static String password= null;
    static Session session = null;
    static SFTPConnect sftp = null;
    static String temp_directory = "/opt/cisco/uccx/temp";

    public static int importConfig() 
      {
        int status = -1;
        try 
          {
            // The file holds three serialized Strings, read in the order host, user, password; a
            // missing file goes to the FileNotFoundException handler below.
            ObjectInputStream is = new ObjectInputStream(new FileInputStream(Execute.cet_installdir+java.io.File.separator+"loginDetails.txt"));
            try 
              {
                IPAddress= (String) is.readObject();
                user	 = (String) is.readObject();
                password = (String) is.readObject();
              } 
            finally { is.close(); }
            // Cleared first so that, if the constructor throws, finally does not close the
            // previous call's connection.
            sftp = null; 
            sftp = new SFTPConnect(user,IPAddress,password);
            ProgressListener pl = new ProgressListener()
             {
               public void init(int operation, String src, String dest, long fs) { } 
               public void end() { }
               public void progress(int percentage) { System.out.println("...."); }
             };
           
           
            String lfile = Execute.cet_installdir+java.io.File.separator+"modifiedObjects.gz";
           
            sftp.cd(temp_directory);
            try{ 
              // An upload error is printed and rethrown, so the outer catch leaves the status at
              // -1.
              sftp.put(lfile, temp_directory, pl);
            }
            catch(Exception e) 
              {
                System.out.println("Not able to upload modified.gz to CCX box"+ e.getMessage());
                throw e;
              }
            // The SFTP connection is closed before the SSH session opens; finally closes it again,
            // which covers paths that never reach this line.
            sftp.closeConnection(); 
            JSch jsch=new JSch();     
            session=jsch.getSession(user, IPAddress,22);
            // MyUserInfo answers host-key questions with a yes/no dialog, while the password
            // itself comes from setPassword.
            UserInfo ui=new MyUserInfo();
            session.setUserInfo(ui);
            session.setPassword(password);
            session.connect();
            String import_command  =  "/opt/cisco/uccx/bin/importConfig.sh" ;
            Channel channel=session.openChannel("exec");
            ((ChannelExec)channel).setCommand(import_command);
            // No input is sent to the remote command, and its stderr goes to this process's
            // stderr.
            channel.setInputStream(null);
            ((ChannelExec)channel).setErrStream(System.err);
            InputStream in=channel.getInputStream();
            channel.connect();
            byte[] tmp=new byte[1024];
            while(true)
              {
              	// Output is read in chunks of up to 1024 bytes and discarded, with dots printed as
              	// a sign of progress, until nothing more is available or the stream ends.
              	while(in.available()>0)
              	  {
                    int i=in.read(tmp, 0, 1024);
                    if(i<0)break;
                    System.out.print("....");
                  }
                    // Checked only after draining, so output already sent is consumed first; the
                    // exit status is then final and becomes the result.
                    if(channel.isClosed()) 
              	      {
                        status = channel.getExitStatus();
                        if(channel.getExitStatus()==0);
                        else  {
                               System.out.println(" STATUS  :  Failure in connection to CCX Box ");
                              }
                        if(status==0)
                          {
                            System.out.println("                     *********                         ");
                            System.out.println("********* Operation Completed Successfully ************");
                            System.out.println("                     *********                         ");
                            JOptionPane.showMessageDialog(null, "Operation Completed Successfully");
                          }
                        channel.disconnect();
                        session.disconnect();
                        return status;
              	      }
              	try
              	  {
                    // One second between checks of the channel.
                    Thread.sleep(1000);
                  }
                catch(Exception ee)
                  {
                    System.out.println("Exception in Thread"+ee.getMessage());
                 	 }
              }
          }
        catch(java.io.FileNotFoundException e)
          {
            // no login details: cet mode started without Execute, whose saves stay local
            System.out.println(e);
            status = 0;
          }
        catch(Exception e)
          {
            // status is still -1 here.
            System.out.println(e);
          }
        finally
          {
            // Runs on every path, including the return inside the loop, so the connections are
            // closed after both success and failure.
            if(sftp!=null) sftp.closeConnection();
            if(session!=null) session.disconnect();
          }
        return status;
      } 
       /**
        * Callbacks JSch uses while connecting: host-key questions go to a dialog, promptPassword
        * returns true so the password from setPassword is used, and no passphrase is offered.
        */
       public static class MyUserInfo implements UserInfo
         {
            String passwd;
       
            public String getPassword(){ return null; }
            public boolean promptYesNo(String str)
              {
                int answer = JOptionPane.showConfirmDialog(null, str, "Warning",
                                                           JOptionPane.YES_NO_OPTION,
                                                           JOptionPane.WARNING_MESSAGE);
                return answer == JOptionPane.YES_OPTION;
              }
       
            public String getPassphrase()
              { 
                return null;
              }
            public boolean promptPassphrase(String message){ return false; }
            public boolean promptPassword(String message){ return true; }
            public void showMessage(String message){ }
          }
  }
