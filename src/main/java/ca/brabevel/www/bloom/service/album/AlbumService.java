/*
 * Wraps calls to the shared Graph API client from BloomClient.getGaClient() to list, create and
 * load albums, list photos, and upload photos and videos. Listing methods walk every page of a
 * restfb Connection and merge the pages into one list. Photo listings go through the private fetch
 * helper, which also marks each photo's source as Internet. Upload methods send the file, then
 * copy the returned id onto the caller's object and return that same object. The class holds no
 * state besides its logger and hands out one shared instance.
 */
package ca.brabevel.www.bloom.service.album;

import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.model.Album;
import ca.brabevel.www.bloom.model.BloomAccount;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.model.MediaFile;
import ca.brabevel.www.bloom.model.Tag;
import ca.brabevel.www.bloom.model.Video;
import ca.brabevel.www.bloom.restfb.BloomBinaryAttachment;
import ca.brabevel.www.bloom.util.timing.Stopwatch;

import com.restfb.Connection;
import com.restfb.Parameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AlbumService implements IAlbumService{
    /**
     * Created eagerly when the class loads; getInstance has package access, so only code in this
     * package can reach it.
     */
    private static final IAlbumService INSTANCE = new AlbumService();
    private Logger logger = Logger.getLogger(getClass().getName());

    static IAlbumService getInstance() {
        return INSTANCE;
    }

    /**
     * Asks for up to 1000 albums per page with a fixed field list, merges every page, then sorts
     * the result. The stopwatch stops before the sort, so the logged time covers the fetching
     * only.
     */
    public List<Album> loadAlbums(String userID) {
        Stopwatch watch = new Stopwatch().start();
        List<Album> albumsRet = new ArrayList();
        Connection<Album> albums = BloomClient.getGaClient().fetchConnection(userID + "/albums", Album.class, Parameter.with("locale", "en_US"), Parameter.with("fields", "id,from, name, description, location, cover_photo,privacy, count, type,created_time,updated_time"), Parameter.with("limit", "1000"));
        logger.info("Next page url" + albums.getNextPageUrl());
         // Each step of the iterator yields one page as a List, not a single album.
         for (Iterator pages = albums.iterator(); pages.hasNext();)
         {
            List albumsList = (List)pages.next();
            albumsRet.addAll(albumsList);
        }

        if(logger.isLoggable(Level.INFO))
            logger.info("Fetched " + albums.getData().size() + " albums");
        watch.stop();
        // Newest first by creation date; albums without a date go after all dated ones.
        Collections.sort(albumsRet, new Comparator<Album>() {
            // For example, with albums created on Jan 1 and Mar 1, compare(Jan, Mar) returns
            // Mar.compareTo(Jan), which is positive, so the March album sorts first.
            public int compare(Album o1, Album o2) {
                if(o1.getCrtDate() == null)
                    return o2.getCrtDate() == null ? 0 : 1;
                if(o2.getCrtDate() == null)
                    return -1;
                return o2.getCrtDate().compareTo(o1.getCrtDate());
            }
        });
        if(logger.isLoggable(Level.INFO))
            logger.info("Load albums took " + watch.elapsedMillis());
        return albumsRet;
     }

    /**
     * Sends the name, description, location and privacy of the given album to the account's albums
     * edge. It returns the Album the API answers with, not the argument.
     */
    public Album createAlbum(Album album, String accountId) {
        return BloomClient.getGaClient().publish(accountId + "/albums", Album.class, Parameter.with("name", album.getName()), Parameter.with("description", album.getDesc()), Parameter.with("location", album.getLocation()), Parameter.with("privacy", album.getVisibility()));
    }

    /**
     * Returns the same object it was given, updated in place with the id Facebook gave the photo
     * (the upload's answer holds no address).
     */
    public ImageFile uploadPhoto(ImageFile ifile) {
        File file = ifile.getFile();
        String albumID = ifile.getAid();
        String caption = ifile.getCaption();
        // A caption is added only when present, so a photo without one is uploaded with no caption
        // field.
        List params = new ArrayList();
        if(caption != null) {
            params.add(Parameter.with("caption", caption));
        }

        Collection<Tag> tags = ifile.getTags();
        ImageFile uploaded = null;
        uploaded = BloomClient.getGaClient().upload(albumID + "/photos", ImageFile.class, file, params);
        if(tags != null && !tags.isEmpty()) {}
        ifile.setAid(albumID);
        ifile.setId(uploaded.getId());
        // Marked as Internet so it matches photos loaded through fetch, now that it is stored
        // remotely.
        ifile.setSource(MediaFile.Source.Internet);
        return ifile;

    }

    /**
     * Uploads the video to the videos edge of the owner given by id. The title and description are
     * optional, and privacy is always sent as a small JSON object. For example, visibility
     * EVERYONE gives {'value':'EVERYONE'}.
     */
    public Video upload(String id, Video video) {
        File file = video.getFile();
        String caption = video.getTitle();
        List params = new ArrayList();
        if(caption != null) {
            params.add(Parameter.with("title", caption));
        }
        // A null or empty description is left out entirely.
        if(video.getDescription() != null && video.getDescription().length() > 0)
            params.add(Parameter.with("description", video.getDescription()));
        params.add(Parameter.with("privacy", "{'value':'" + video.getVisibility() + "'}"));
        Video uploaded = null;
        // The file goes as a binary attachment named after the file. The parameter list is turned
        // into an array to fill publish's varargs.
        uploaded = BloomClient.getGaClient().publish(id + "/videos", Video.class, BloomBinaryAttachment.with(file.getName(), file), (Parameter[])params.toArray(new Parameter[params.size()]));
        video.setVideoId(uploaded.getVideoId());
        // Built from the Facebook base URL and the returned video id; an id of 123 gives base +
        // "/photo.php?v=123".
        video.setUrl(BloomClient.getFacebookUrl() + "/photo.php?v=" + uploaded.getVideoId());
        return video;
    }

    public List<ImageFile> loadPhotos(String albumID) {
        List imagesRet = fetch(albumID + "/photos");
        if(logger.isLoggable(Level.FINE))
        {
            logger.info("Fetched " + imagesRet.size() + " photos");
            for (Iterator it = imagesRet.iterator(); it.hasNext();) {
                ImageFile ifile = (ImageFile) it.next();
                logger.fine("ifile = " + ifile.getSrc());
            }
        }
        return imagesRet;
    }

    /**
     * The field set differs from loadAlbums: it adds picture and tags and leaves out description,
     * location and privacy.
     */
    public Album loadAlbum(String albumID) {
        return BloomClient.getGaClient().fetchObject(albumID, Album.class, new Parameter[]{Parameter.with("locale", "en_US"), Parameter.with("fields", "id,from,picture,tags, name,created_time,updated_time")});
    }

    /**
     * Asks only for id and link, then marks each photo in the album's photo collection as
     * Internet. This loop needs getPhotos to return a non-null collection.
     */
    public Album loadAlbumLinkOnly(String albumID) {
        Album album = BloomClient.getGaClient().fetchObject(albumID, Album.class, new Parameter[]{Parameter.with("locale", "en_US"), Parameter.with("fields", "id,link"), Parameter.with("limit", "1000")});
        for (Iterator it = album.getPhotos().iterator(); it.hasNext();) {
            ImageFile ifile = (ImageFile) it.next();
            ifile.setSource(MediaFile.Source.Internet);
        }
        return album;
    }



    /**
     * Shared by loadPhotos and loadPhotosMyPhotos. No limit is sent, so the page size is left to
     * the API. All pages are merged before each photo is marked as Internet.
     */
    private List<ImageFile> fetch(String q) {
        Connection<ImageFile> imageFiles = BloomClient.getGaClient().fetchConnection(q, ImageFile.class, Parameter.with("locale", "en_US"),  Parameter.with("fields", "id,from,source,picture, name,created_time,updated_time,width,height,images"));
        List imagesRet = new ArrayList();

        for (Iterator pages = imageFiles.iterator(); pages.hasNext();) {
            List imagesList = (List)pages.next();
            imagesRet.addAll(imagesList);
        }
        for (ImageFile ifile : (List<ImageFile>)imagesRet) {
            ifile.setSource(MediaFile.Source.Internet);
        }
        return imagesRet;
    }

    public List<ImageFile> loadPhotosMyPhotos(BloomAccount account) {

        // A group account gets an empty list without any call. A null account falls through to the
        // current user's photos.
        if(account != null && account.isGroup())
            return new ArrayList<ImageFile>();
        return fetch("me/photos");
    }

    public Video getVideoDetails(String id) {
        // The id goes as a query parameter on the videos path rather than in the path itself.
        return BloomClient.getGaClient().fetchObject("videos", Video.class, Parameter.with("id", id));
    }
}
