package ca.brabevel.www.bloom.service.album;

import ca.brabevel.www.bloom.model.Album;
import ca.brabevel.www.bloom.model.BloomAccount;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.model.Video;

import java.util.List;

/**
 * Main interface for all album operations.
 */
public interface IAlbumService {
    /**
     * to load all the albums of an account.
     * @param user  can be a user sign in or group id
     * @return list of albums.
     */
    List<Album> loadAlbums(String user);

    /**
     * To create an album in facebook
     *
     * @param album  the album to create
     * @param user  owner of the album
     * @return the created album.
     */
    Album createAlbum(Album album, String user);
    /**
     * Shallow load an album. ex. album link for the grid display.
     *
     * @param albumId
     * @return Album with shallow info.
     */
    Album loadAlbumLinkOnly(String albumId);

    /**
     * To fetch photos of a album by aid.
     * @param albumId
     * @return list of photos of the album.
     */
    List<ImageFile> loadPhotos(String albumId);

    /**
     * To fetch user photos.
     *
     * @return  List of Image files for photos
     */
    List<ImageFile> loadPhotosMyPhotos(BloomAccount account);

    /**
     * To load the cover picture info.
     * @param user  id
     * @return cover photos info.
     */
    List<ImageFile> loadCoverPhotos(String user);

    /**
     * To upload a photo to facebook album.
     *
     * @param ifile  Image file with caption and tags and albumId.
     * @return the uploaded image file.
     */
    ImageFile uploadPhoto(ImageFile ifile);

    /**
     * to upload a video to facebook;
     *
     * @param video
     * @return the uploaded video.
     */
    Video upload(Video video);

    /**
     * To get video information.
     * @param id  of the video
     * @return video details.
     */
    Video getVideoDetails(String id);

    /**
     * Load an album.
     * @param albumId
     * @return  the album object.
     */
    Album loadAlbum(String albumId);
}
