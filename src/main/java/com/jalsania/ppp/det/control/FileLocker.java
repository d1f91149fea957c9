package com.jalsania.ppp.det.control;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Advisory lock: the existence of a ".detLock" file next to a dataset marks it as held. Each
 * instance owns at most one lock.
 */
public class FileLocker {

	private static String LOCK_SUFFIX = ".detLock";
	public static String LOCK_SELF = "self";
	public static String LOCK_OTHER = "other";
	public static String LOCK_UNLOCKED = "unlocked";
	private File lockedDataset;

	public FileLocker() {
		lockedDataset = null;
	}

	/**
	 * Method to determine if a dataset is locked.
	 * 
	 * @param dataset The dataset to be tested.
	 * @return A returned String will identify if, and who has a lock on a particular dataset.
	 */
	public String isDatasetLocked(File dataset) {
		String isDatasetLocked;

		// Create the lock file name based on the dataset.
		File datasetToTest = createLockFile(dataset);

		// LOCK_SELF is returned only for the lock file this instance wrote. A lock file written by
		// another instance or process counts as LOCK_OTHER.
		if (getLockFile() != null && getLockFile().equals(datasetToTest))
			isDatasetLocked = FileLocker.LOCK_SELF;
		else if (datasetToTest.exists())
			isDatasetLocked = FileLocker.LOCK_OTHER;
		else
			isDatasetLocked = FileLocker.LOCK_UNLOCKED;

		return isDatasetLocked;
	}

	/**
	 * Method to get ownership of the lock for a given dataset.
	 * 
	 * @param dataset The dataset for which the lock needs to be acquired.
	 * @return True if the lock has been acquired, false if the lock is held by another or could not be written.
	 */
	public boolean acquireLock(File dataset) {
		boolean lockAcquired = false;

		// Test if dataset is locked
		String isDatasetLocked = isDatasetLocked(dataset);

		if (isDatasetLocked.equals(LOCK_SELF)) {
			// You own the lock for this dataset
			lockAcquired = true;
		} else if (isDatasetLocked.equals(LOCK_OTHER)) {
			// The dataset is owned by another
			lockAcquired = false;
		} else if (isDatasetLocked.equals(LOCK_UNLOCKED)) {
			// Acquire the lock
			lockAcquired = writeLockFile(createLockFile(dataset));
		}

		return lockAcquired;
	}

	/**
	 * Method to release the lock currently held.
	 * 
	 * @return True if the lock has been released, false if the lock could not be released.
	 */
	public boolean releaseLock() {
		boolean lockReleased;

		// Only the file this instance wrote is deleted. If that file is already gone, the release
		// counts as success.
		if (lockedDataset != null && lockedDataset.exists()) {
			lockReleased = lockedDataset.delete();
			if (lockReleased)
				lockedDataset = null;
		} else
			lockReleased = true;

		return lockReleased;
	}

	// *********************************************************************************
	// privates

	/**
	 * Method to set an internal lock reference (locking mechanism).
	 * 
	 * @param lockFile The internal lock reference.
	 */
	private void setLockFile(File lockFile) {
		this.lockedDataset = lockFile;
	}

	/**
	 * Method to return an internal lock (lock mechanism).
	 * 
	 * @return The internal lock reference.
	 */
	private File getLockFile() {
		return this.lockedDataset;
	}

	/**
	 * Creates a lock file name using the dataset.
	 * 
	 * @param dataset The dataset to be locked.
	 * @return The lock file name.
	 */
	private File createLockFile(File dataset) {
		File lockFile;
		String datasetPath = dataset.getAbsolutePath();

		// Example: /data/survey.xml becomes /data/survey.detLock.
		if (datasetPath.endsWith(".xml") || datasetPath.endsWith(".XML")) {
			datasetPath = datasetPath.substring(0, datasetPath.length() - ".xml".length()) + LOCK_SUFFIX;
		}

		lockFile = new File(datasetPath);
		return lockFile;
	}

	/**
	 * Writes the actual lock file to disk.
	 * 
	 * @param lockFile The lock file to be written.
	 * @return True if the lock file has been written to disk.
	 */
	private boolean writeLockFile(File lockFile) {
		boolean lockAcquired = false;
		FileOutputStream fos = null;

		try {
			if (!lockFile.createNewFile())
				return false;
			fos = new FileOutputStream(lockFile);
			// The content is irrelevant, since only the file's existence is checked.
			fos.write(0);
			lockAcquired = true;
			// Ownership is recorded only after the write succeeded, so a failed write leaves this
			// instance without a lock.
			this.setLockFile(lockFile);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				Logger.getLogger(FileLocker.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

		return lockAcquired;
	}
}
