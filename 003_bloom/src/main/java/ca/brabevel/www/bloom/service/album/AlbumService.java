/*
 * Wraps album, photo and video calls to a remote graph service, made through the client returned
 * by BloomClient.getGaClient(), and maps the replies onto the model classes. List loads walk every
 * page of a restfb Connection into one list, and fetched photos are marked with the Internet
 * source. Uploading a photo is a two-step flow: the file is sent first, and its tags are posted
 * afterwards as one JSON array against the returned photo. The only shared state is the single
 * eager instance and its logger.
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
import com.restfb.json.JsonWriter;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import static com.restfb.Parameter.with;

public class AlbumService implements IAlbumService {
    /**
     * Created once when the class loads; getInstance is package-private, so only code in this
     * package can obtain it.
     */
    private static final IAlbumService INSTANCE = new AlbumService();
    private Logger logger = Logger.getLogger(getClass().getName());

    static IAlbumService getInstance(){
        return INSTANCE;
    }

    @Override
    public List<Album> loadAlbums(String user)  {
        Stopwatch sw = new Stopwatch().start();
        List<Album> albums = new ArrayList<Album>();
        // The user id goes straight into the versioned path, and the service is asked for up to
        // 1000 albums per page with a fixed field list.
        Connection<Album> ret = BloomClient.getGaClient().fetchConnection("/v2.4/" + user + "/albums", Album.class,
                with("locale", "en_US"),
                with("fields", "id,from, name, description, location, cover_photo,privacy, count, type,created_time,updated_time"),
                with("limit", "1000"));
        logger.info("Next page url" + ret.getNextPageUrl());
        // Iterating a restfb Connection yields one page at a time and fetches the following pages
        // as the loop goes, so albums ends up holding every page.
        for (List<Album> page : ret) {
            albums.addAll(page);
        }

        if (logger.isLoggable(Level.INFO))    logger.info("Fetched "+ret.getData().size() +" albums");
        sw.stop();
        // Albums with a null creation date are placed after all dated albums, which are sorted
        // newest first.
        Collections.sort(albums,new Comparator<Album>() {
            @Override
            public int compare(Album a1, Album a2) {
                if(a1.getCrtDate() == null)
                    return a2.getCrtDate() == null ? 0 : 1;
                if(a2.getCrtDate() == null)
                    return -1;
                // The operands are swapped to give newest-first order; for example dates of Jan 5,
                // null and Mar 1 sort to Mar 1, Jan 5, null.
                return a2.getCrtDate().compareTo(a1.getCrtDate());
            }
        });
        if (logger.isLoggable(Level.INFO))    logger.info("Load albums took "+sw.elapsedMillis());
        return albums;
    }

    @Override
    public Album createAlbum(Album album, String user) {
        // The name, description, location and visibility of the given album are sent as they are,
        // with visibility going as the privacy value, to the user's albums edge.
        return BloomClient.getGaClient().publish(user + "/albums", Album.class,
                    with("name", album.getName()),
                    with("description", album.getDesc()),
                    with("location", album.getLocation()),
                    with("privacy", album.getVisibility()));
    }

    @Override
    public ImageFile uploadPhoto(ImageFile image) {
        File f = image.getFile();
        String  albumId = image.getAid();
        String msg = image.getCaption();
        List<Parameter> params= new ArrayList<Parameter>();
        // Only a null caption is left out; an empty caption is still sent.
        if(msg != null )
            params.add(with("caption", msg));
        Collection<Tag> tags = image.getTags();
        // Tags can only be posted after this call, because uploadTags addresses them to the photo
        // that this upload returns.
        ImageFile ifile = BloomClient.getGaClient().upload(albumId + "/photos", ImageFile.class, f, params);
        if (tags != null && !tags.isEmpty()) {
            uploadTags(tags,ifile);
        }
        // The caller's image is returned rather than the uploaded one, with its album id, the id
        // the upload assigned and its source set here.
        image.setAid(albumId);
        image.setId(ifile.getId());
        image.setSource(MediaFile.Source.Internet);
        return image;
    }

    @Override
    public Video upload(Video video) {
        File file = video.getFile();
        String title  = video.getTitle();
        List<Parameter>  params = new ArrayList<Parameter>();
        // The title is skipped only when null, while the description is skipped when it is null or
        // empty.
        if(title != null )
            params.add(with("title", title));
        if(video.getDescription() != null && video.getDescription().length() > 0)
            params.add(with("description", video.getDescription()));

        // Privacy is sent as a quoted object string; for example a visibility of EVERYONE becomes
        // {'value':'EVERYONE'}.
        params.add(with("privacy", "{'value':'" +video.getVisibility() + "'}"));
        // Always publishes to the signed-in account's videos edge, with the attachment named after
        // the local file's name.
        Video aVideo = BloomClient.getGaClient().publish("me/videos", Video.class, BloomBinaryAttachment.with(file.getName(), file),
                                params.toArray(new Parameter[params.size()]));
        // The caller's video is updated with the returned video id and a link built from that id,
        // then returned in place of the service's object.
        video.setVideoId(aVideo.getVideoId());
        video.setUrl("https://www.facebook.com/photo.php?v="+aVideo.getVideoId());
        return video;
    }

    /**
     * Builds a payload such as [{"x":"10","y":"20","tag_text":"Ann"}]: the "to" key appears only
     * when a tagged user id is set, and x and y are always written as strings.
     */
    private void uploadTags(Collection<Tag> tags, ImageFile ifile){
        StringWriter sw = new StringWriter();
        JsonWriter jw = new JsonWriter(sw);
        // one JSON object per tag, wrapped in an array
        jw.array();
        for (Tag tag:tags) {
            jw.object();
            if(tag.getTaggedUserId() != null) {
                jw.key("to");
                jw.value(tag.getTaggedUserId());
            }
            jw.key("x");
            jw.value(String.valueOf(tag.getX()));
            jw.key("y");
            jw.value(String.valueOf(tag.getY()));
            jw.key("tag_text");
            jw.value(tag.getText());
            jw.endObject();
        }
        jw.endArray();
        String strTags = sw.toString();
        // All tags go out in one call, addressed by the uploaded photo's getPid value.
        BloomClient.getGaClient().addTag(ifile.getPid() + "/tags", with("tags", strTags));
    }

    /**
     * To fetch photos of the album.
     * @param aid  album id.
     * @return List of ImageFile.
     */
    @Override
    public List<ImageFile> loadPhotos(String aid) {
        // fetch has already gathered every page and marked each photo with the Internet source.
        List<ImageFile> files = fetch( aid + "/photos");
        if (logger.isLoggable(Level.INFO))    logger.info("Fetched "+files.size() +" photos");
        for (ImageFile ifile:files) {
            // Logs one line per photo even when INFO is disabled, because only the count line
            // above checks the level.
            logger.info("ifile = "+ifile.getSrc());
        }
        return files;
    }


    @Override
    public Album loadAlbum(String albumId) {
        // Fetches a single album with a fixed field list, and its photos are not given a source
        // here.
        return BloomClient.getGaClient().fetchObject(albumId, Album.class,
                with("locale", "en_US"),
                with("fields", "id,from,picture,tags, name,created_time,updated_time"));
    }


    @Override
    public Album loadAlbumLinkOnly(String albumId) {
        //we return the album with the link only for display in the grid.
        Album album =  BloomClient.getGaClient().fetchObject(albumId,Album.class,with("locale", "en_US"),
                with("fields", "id,link"),with("limit", "1000"));
        // Each photo on the returned album is marked as coming from the Internet before the album
        // goes to the grid.
        for (ImageFile photo:album.getPhotos()) {
            photo.setSource(MediaFile.Source.Internet);
        }
        return album;
    }

    /**
     * Shared by loadPhotos and loadPhotosMyPhotos; the path decides whose photos come back.
     */
    private List<ImageFile> fetch(String path)  {
        Connection<ImageFile> ret = BloomClient.getGaClient().fetchConnection(path, ImageFile.class,
                                with("locale", "en_US"),
                                with("fields", "id,from,source,picture,tags, name,created_time,updated_time,width,height,images"));
        List<ImageFile> files = new ArrayList<ImageFile>();

        for (List<ImageFile> pageOfResults : ret) { // loop to go through pages
            files.addAll(pageOfResults); // add the current page results.
        }
        // Sources are set only after every page has been gathered.
        for (ImageFile image:files) {
            image.setSource(MediaFile.Source.Internet);
        }
        return files;
    }

    @Override
    public List<ImageFile> loadCoverPhotos(String user) {
        Stopwatch sw = new Stopwatch().start();
        // The nested select first finds the cover photo ids of albums owned by the user, then
        // returns those photos mapped onto ImageFile.
        List<ImageFile> files = BloomClient.getGaClient().executeQuery(
                                "SELECT src,src_big,pid,album_object_id FROM photo WHERE pid IN (" +
                                "  SELECT cover_pid FROM album WHERE owner = '" + user + "')",
                                ImageFile.class);

        for (ImageFile image:files) {
            image.setSource(MediaFile.Source.Internet);
        }
        sw.stop();
        if (logger.isLoggable(Level.INFO))    logger.info("loadCoverPhotos took "+sw.elapsedMillis());
        return files;
    }


    @Override
    public List<ImageFile> loadPhotosMyPhotos(BloomAccount account) {
        boolean isGroup = account.isGroup();
        if(isGroup) //group does not have myphotos capabilities.
            return  new ArrayList<ImageFile>();
        return fetch("me/photos");
    }

    @Override
    public Video getVideoDetails(String id) {
        // The id is passed as a query parameter on the "videos" path rather than as part of the
        // path itself.
        Video video = BloomClient.getGaClient().fetchObject("videos",Video.class,with("id",id));
        return video;
    }
}
