/*
 * Runs the application's closing steps in a fixed order through the controller: unlocking the
 * dataset, storing the last opened survey and saving table properties. Each step is logged to
 * standard output.
 */
package com.jalsania.ppp.det.control;

import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.ui.MainFrame;

/**
 * DetShutDownThread that unlocks the dataset on shutdown
 * 
 */
public class DetShutDownThread extends Thread
{

    private Controller controller = null;

    private MainFrame mainFrame = null;

    private DetModel detModel = null;

    public DetShutDownThread( Controller controller, MainFrame mainFrame, DetModel detModel )
    {
        super();

        this.controller = controller;
        this.mainFrame = mainFrame;
        this.detModel = detModel;
        // As a daemon, this thread does not on its own keep the JVM running.
        this.setDaemon( true );
    }

    @Override
    public void run()
    {
        System.out.println( "[Shutdown thread] Shutting down" );

        controller.unlockDataset();
        System.out.println( "[Shutdown thread] 1 - Unlocked dataset." );

        controller.storeLastOpenedSurvey();
        System.out.println( "[Shutdown thread] 2 - Stored last opened survey." );

        // Stores table properties
        controller.saveTableProperties( detModel );
        System.out.println( "[Shutdown thread] 3 - Saved table properties" );

        System.out.println( "[Shutdown thread] Shutdown complete" );

        // The handler is installed only after the steps finish, so it covers later uncaught
        // exceptions, printing a line and exiting with status 0.
        Thread.setDefaultUncaughtExceptionHandler( new UncaughtExceptionHandler()
        {

            public void uncaughtException( Thread t, Throwable e )
            {
                System.out.println( "EXCEPTION" );
                System.exit( 0 );

            }

        } );
    }

}
