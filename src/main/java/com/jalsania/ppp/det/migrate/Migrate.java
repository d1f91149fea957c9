package com.jalsania.ppp.det.migrate;

import com.jalsania.ppp.det.control.Controller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Copies an old workspace tree of survey code, year and dataset folders into a new surveys folder,
 * then records the new location in the workspace properties file.
 */
public class Migrate {
	
	private static final String DET_DIR = System.getProperty("user.home")+File.separator+"DET_Data";
	private static final String wsPropFilename = "workspace.properties";
	private static final String wsPropfilePath = DET_DIR+File.separator+wsPropFilename;
	private static final String olddsFileName = "SDMXdata.xml";
	private String workspaceSurveysPath;
	private Controller controller;
		
	public Migrate(String workspacePropPath, Controller controller) {
		this.workspaceSurveysPath = workspacePropPath;
		this.controller = controller;
		
    }
		
	private String getworkspacePropFilePath() {
		return wsPropfilePath;
	}
	
	private String getWorkspaceSurveysPath() {
		return workspaceSurveysPath;
	}
	/**
	 * Only the presence of a "migrated" key counts; its value is not checked, so any value, even
	 * an empty one, reports migrated.
	 */
	public boolean checkIsMigrated() throws IOException {
		boolean isMigrated = false;
		
		Properties prop = new Properties();
		InputStream in = new FileInputStream(wsPropfilePath);
		try {
			prop.load(in);
		} finally {
			in.close();
		}
		
		String migrationStatus = prop.getProperty("migrated");
		
		if (migrationStatus == null){
			return isMigrated;
		} else {
			isMigrated = true;
			return isMigrated;
		}
	}
	
	/**
	 * Returns false without copying when the target is the current workspace folder or when that
	 * folder does not exist. Returns true only after the properties file is rewritten.
	 */
	public boolean startMigration(String surveyFolder) throws IOException {
		boolean migrationResult = false;
		//Test if survey code already lies in the folder
		String newSurveysPath = surveyFolder; 
		String newSurveyCodesPath = newSurveysPath;
		
		File checkSurveyPath = new File(newSurveyCodesPath);
		
		// Compares the path strings exactly as given, so the same folder written another way does
		// not match.
		if(checkSurveyPath.isDirectory() && newSurveyCodesPath.equals(getWorkspaceSurveysPath())){
			return migrationResult;
		}
		
		File surveysDir = new File(getWorkspaceSurveysPath());
	
		if (!surveysDir.exists()){
			return migrationResult = false;	
		}
	
		//Create a new Surveys folder, if surveysdir folder and surveyFolder are not equal
				
		File newFolderStart = new File(newSurveyCodesPath);
		newFolderStart.mkdirs();
		
		ArrayList<File> surveyCodeDirs = getSubDirectories(surveysDir);
		ArrayList<File> surveyYears;
		ArrayList<File> datasets;
		String yearsPath, datasetPath, destFileName;		
		File src, dest;
				
		// getSubDirectories returns null for a non-directory or a dot-prefixed name, hence this
		// check.
		if (surveyCodeDirs != null){
			for(int i=0; i<surveyCodeDirs.size(); i++){
				
				//For each surveycode the equal folder of the new folder 
				createNewDir(newSurveyCodesPath, surveyCodeDirs.get(i).getName());
				//get old years
				surveyYears = getSubDirectories(surveyCodeDirs.get(i));						
				if (surveyYears == null){
					continue;
				}
				
				for(int j=0; j<surveyYears.size(); j++){		
					
					//combine new years path 
					yearsPath = newSurveyCodesPath+File.separator+surveyCodeDirs.get(i).getName();
					//create new years folder in the new codes folder
					createNewDir(yearsPath, surveyYears.get(j).getName());
					//combine new dataset path
					datasetPath = yearsPath + File.separator+ surveyYears.get(j).getName();
					//for each year folder get all the datasets sub-folders
					datasets  = getSubDirectories(surveyYears.get(j));	
					if (datasets == null){
						continue;
					}
					
					for(int k=0; k<datasets.size(); k++){
						
						//there is just one dataset or i.e only one SDMXdata.xml file in old folders, 
						//but the partial.list file is also included for postcollection datasets
						//dataset file(s)
						File[] datasetContents = readDirectory(datasets.get(k));
						if (datasetContents == null){
							continue;
						}
						
						//copy SDMXdata.xml to new path and rename it
						for (int u=0; u<datasetContents.length; u++){
							destFileName = null;
							src = datasetContents[u];
							
							// partial.list files stay behind; every other file in a dataset folder
							// is copied.
							if(src.getName().equalsIgnoreCase("partial.list")){
								continue;
							}
							else{
								// The name match ignores case. For example, code "ABC", year
								// "2011" and dataset "D1" give "ABC2011D1.xml".
								if(datasetContents[u].getName().equalsIgnoreCase(olddsFileName)){
									destFileName = createDatasetFileName(surveyCodeDirs.get(i).getName(), surveyYears.get(j).getName(), datasets.get(k).getName());
								}else{
									destFileName = src.getName();
								}
							}
																	
							//create the dest file to copy the old dataset file	
							dest = new File (datasetPath + File.separator + destFileName); 
								
							copy(src, dest);
						}//copy datasets
					}//for each dataset end point
				}//for each year end point
			}//for each survey code end point
		}//if not null
		//Save the newSurveysPath to workspace properties file and migrated=done
		Properties prop = new Properties();
		InputStream in = new FileInputStream(wsPropfilePath);
		try {
			prop.load(in);
		} finally {
			in.close();
		}
		// Stores the absolute path, so later reads do not depend on the working directory.
		prop.setProperty("workspace", checkSurveyPath.getAbsolutePath());
		// Written only after every copy has finished, so a copy that throws leaves the workspace
		// unmarked and checkIsMigrated still returns false.
		prop.setProperty("migrated", "done");
		FileOutputStream out = new FileOutputStream(wsPropfilePath);
		try {
			prop.store(out,"Survey details");
		} finally {
			out.close();
		}
			
		return migrationResult = true;
	}
	
	private String createDatasetFileName(String code, String year, String dataset){
		String datasetFileName = null;
		datasetFileName = code+year+dataset+".xml";
		return datasetFileName;
	}

	/**
	 * Creates only the last folder level. It returns false when the folder already exists, and
	 * that result is ignored, so a rerun reuses existing folders.
	 */
	private boolean createNewDir(String dirPath, String name){
		File file = new File (dirPath+File.separator+name);
		return file.mkdir();
	}
	
	/**
	 * Returns null for dot-prefixed names, non-directories and unreadable folders.
	 */
	private File[] readDirectory(File target){
	
		if (target.getName().startsWith(".")) 
			return null;
		
		if (target.isDirectory() && target.canRead()){
			File [] result = target.listFiles();
			return result;
				
		}else return null;
	}
	
	/**
	 * Lists only readable subdirectories. Dot-prefixed names and non-directories give null rather
	 * than an empty list.
	 */
	private ArrayList<File> getSubDirectories(File target){
		
		if (target.getName().startsWith(".")) 
			return null;
		
		if (target.isDirectory()){
			File [] allFiles = target.listFiles();
			ArrayList<File> directories = new ArrayList<File>();
			
			for ( int i=0; i<allFiles.length; i++ ) {
				if ( allFiles[i].isDirectory() 
						&& allFiles[i].canRead()){
					directories.add(allFiles[i]);
				}
			}
						
			return directories;		
		} else return null;
	}

	private void copy(File src, File dst) throws IOException {
	        InputStream in = new FileInputStream(src);
	        try {
	        OutputStream out = new FileOutputStream(dst);
	        try {
	 
	    // Transfer bytes from in to out
	        byte[] buf = new byte[1024];
	        int len;
	        // read returns -1 at end of stream; the data moves in 1024-byte chunks.
	        while ((len = in.read(buf)) > 0) {
	            out.write(buf, 0, len);
	        }
	        } finally {
	            out.close();
	        }
	        } finally {
	            in.close();
	        }
	    }
	
}
