/*
 * Puts one album built in main and three from buildAlbums into a shared list, and shows an upload
 * done dialog with those four albums, set to dispose when closed.
 */
package ca.brabevel.www.bloom.action.upload;

import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.model.Album;

import java.util.ArrayList;

import javax.swing.JDialog;

/**
 * Shows the upload done dialog with a few sample albums.
 */
public class UploadReportDialogTest
{
	/**
	 * Static and shared: buildAlbums appends to this same list and returns it, so the dialog gets
	 * a1 followed by the three built albums.
	 */
	private static ArrayList<Album> albums = new ArrayList<Album>();

	public static void main(String[] args)
	{
		Resource.getInstance();
		Album a1 = new Album();
		a1.setLink("http://www.google.com");
		a1.setName("First Album to go to space");
		albums.add(a1);
		UploadDoneDialog dlog = new UploadDoneDialog(buildAlbums(3));
		dlog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	private static ArrayList<Album> buildAlbums(int count)
	{
		for(int i = 0; i < count; i++)
		{
			Album a = new Album();
			a.setLink("http://www.yahoo.com");
			// Appending i (0, 1, 2) keeps the three generated names distinct.
			a.setName("Second Album to go to space12345555sssssssssss " + i);
			albums.add(a);
		}
		return albums;
	}
}
