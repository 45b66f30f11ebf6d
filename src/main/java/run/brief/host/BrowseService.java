/*
 * Runs copy, move, archive and extract jobs on one single-thread executor, so they run in the
 * order given and never at once. Each start method sets its busy flag and progress fields on the
 * caller's thread before queueing, so a polling screen sees the job at once; the job clears its
 * flag in a finally block. Failures are logged, and no exception reaches the caller.
 */
package run.brief.host;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import run.brief.browse.R;
import run.brief.util.explore.ExploreFile;
import run.brief.util.log.Logr;

/**
 * File work on one background thread, one job at a time: copy, move, archive and extract. When a
 * job given a Context ends, the shown fragment is refreshed on the main thread.
 */
public final class BrowseService {

	private static final ExecutorService worker = Executors.newSingleThreadExecutor();
	/**
	 * Counts jobs queued or running: it is raised before a job is queued and lowered after it
	 * ends, so isBusy covers waiting jobs too.
	 */
	private static final AtomicInteger jobs = new AtomicInteger();
	private static volatile boolean pasting, moving, archiving, extracting;
	/**
	 * Written by the worker while the main thread reads them, hence volatile.
	 */
	private static volatile int archiveDone, archiveTotal, progress, total;
	private static volatile File archiveFile;

	public static boolean isBusy() {
		return jobs.get() > 0;
	}

	public static boolean isPasting() {
		return pasting;
	}

	public static boolean isMoving() {
		return moving;
	}

	public static boolean isArchiving() {
		return archiving;
	}

	public static boolean isExtracting() {
		return extracting;
	}

	public static int getArchiveDone() {
		return archiveDone;
	}

	public static int getArchiveTotal() {
		return archiveTotal;
	}

	public static File getArchiveFile() {
		return archiveFile;
	}

	public static int getProgress() {
		return progress;
	}

	public static int getTotal() {
		return total;
	}

	/**
	 * Copies the files, folders with their contents, into dir.
	 */
	public static void startCopy(Context context, final List<ExploreFile> files, final String dir) {
		pasting = true;
		run(context, new Runnable() {
			public void run() {
				try {
					// Each file keeps its own name under dir, so /a/b.txt copied to /c gives
					// /c/b.txt; a failed file is logged and the loop goes on.
					for (File file : files) copy(file, new File(dir, file.getName()));
				} finally {
					pasting = false;
				}
			}
		});
	}

	/**
	 * Moves the files into dir: a rename where it can, else a copy and a delete.
	 */
	public static void startMove(Context context, final List<ExploreFile> files, final String dir) {
		moving = true;
		run(context, new Runnable() {
			public void run() {
				try {
					for (File file : files) {
						File target = new File(dir, file.getName());
						// When renameTo fails, as it can between file systems, the source is
						// deleted only after copy reports success.
						if (!file.renameTo(target) && copy(file, target)) delete(file);
					}
				} finally {
					moving = false;
				}
			}
		});
	}

	/**
	 * Writes the files, folders with their contents, into the zip.
	 */
	public static void startArchive(Context context, final List<ExploreFile> files, final File zip) {
		archiveFile = zip;
		archiveDone = 0;
		// Counts only the chosen top-level items, so a folder of a hundred files advances
		// archiveDone by one.
		archiveTotal = files.size();
		archiving = true;
		run(context, new Runnable() {
			public void run() {
				// try-with-resources finishes and closes the zip even on failure; an IOException
				// stops the whole archive.
				try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
					for (File file : files) {
						// Entry names start at each item's own name: choosing the folder
						// /sd/photos gives "photos/" and "photos/a.jpg".
						zip(out, file, file.getName());
						archiveDone++;
					}
				} catch (IOException e) {
					Logr.logTagged("BrowseService", "archive failed: " + e);
				} finally {
					archiving = false;
				}
			}
		});
	}

	/**
	 * Unpacks every entry of the zip under dir.
	 */
	public static void extract(final String zipPath, final String dir) {
		// total stays 0 until the worker has opened the zip; with a null context, no fragment is
		// refreshed afterwards.
		progress = 0;
		total = 0;
		extracting = true;
		run(null, new Runnable() {
			public void run() {
				try (ZipFile zip = new ZipFile(zipPath)) {
					total = zip.size();
					for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
						ZipEntry entry = entries.nextElement();
						File target = new File(dir, entry.getName());
						if (entry.isDirectory()) {
							target.mkdirs();
						} else {
							// Parents are made first because a file entry can come without its own
							// folder entry.
							target.getParentFile().mkdirs();
							try (InputStream in = zip.getInputStream(entry)) {
								write(in, target);
							}
						}
						progress++;
					}
				} catch (IOException e) {
					Logr.logTagged("BrowseService", "extract failed: " + e);
				} finally {
					extracting = false;
				}
			}
		});
	}

	private static void run(final Context context, final Runnable job) {
		jobs.incrementAndGet();
		worker.execute(new Runnable() {
			public void run() {
				try {
					job.run();
				} finally {
					jobs.decrementAndGet();
					// Runs whether or not the job threw; only an Activity context gets a refresh.
					if (context instanceof Activity) refreshShown((Activity) context);
				}
			}
		});
	}

	private static void refreshShown(final Activity activity) {
		// Fragments may only be touched on the main thread, so the lookup is posted to the main
		// looper, and a fragment that is not resumed is skipped.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Fragment shown = activity.getFragmentManager().findFragmentById(R.id.main_container);
				if (shown instanceof Refreshable && shown.isResumed()) ((Refreshable) shown).refresh();
			}
		});
	}

	private static boolean copy(File source, File target) {
		if (source.isDirectory()) {
			target.mkdirs();
			String[] names = source.list();
			// list() gives null for an unreadable folder, which then stays empty.
			if (names != null) for (String name : names) copy(new File(source, name), new File(target, name));
			return true;
		}
		try (InputStream in = new FileInputStream(source)) {
			write(in, target);
			return true;
		} catch (IOException e) {
			Logr.logTagged("BrowseService", "copy failed: " + e);
			return false;
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		// Children go first because File.delete removes only empty folders.
		if (children != null) for (File child : children) delete(child);
		file.delete();
	}

	private static void zip(ZipOutputStream out, File file, String name) throws IOException {
		if (file.isDirectory()) {
			// The trailing slash marks a folder entry, which keeps empty folders in the archive.
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			String[] names = file.list();
			if (names != null) for (String child : names) zip(out, new File(file, child), name + "/" + child);
			return;
		}
		out.putNextEntry(new ZipEntry(name));
		try (InputStream in = new FileInputStream(file)) {
			in.transferTo(out);
		}
		out.closeEntry();
	}

	private static void write(InputStream in, File target) throws IOException {
		try (OutputStream out = new FileOutputStream(target)) {
			in.transferTo(out);
		}
	}
}
