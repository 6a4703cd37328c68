/*
 * EasyAlbum: copied beside the generated album pages, which load it.
 * A click on a thumbnail calls showImage, the "Exif" link under it calls showInfo;
 * both show a box over the page, which a click closes.
 */

// the box over the page, made on first use, with its title and content emptied
function easyAlbumBox(title) {
	var box = document.getElementById("easyAlbumBox");
	if (box == null) {
		box = document.createElement("div");
		box.id = "easyAlbumBox";
		box.title = "Click to close";
		box.style.position = "fixed";
		box.style.top = "5%";
		box.style.left = "5%";
		box.style.maxWidth = "90%";
		box.style.maxHeight = "90%";
		box.style.overflow = "auto";
		box.style.padding = "10px";
		box.style.background = "white";
		box.style.border = "2px solid rgb(103,103,153)";
		box.style.cursor = "pointer";
		box.onclick = function() {
			box.style.display = "none";
		};
		document.body.appendChild(box);
	}
	box.innerHTML = "";
	var heading = document.createElement("h3");
	heading.appendChild(document.createTextNode(title));
	box.appendChild(heading);
	box.style.display = "block";
	return box;
}

// name: the full-size picture beside the page; width and height: its size
function showImage(name, title, thumbnail, width, height, thumbWidth, thumbHeight) {
	var img = document.createElement("img");
	img.src = name;
	img.alt = title;
	img.width = width;
	img.height = height;
	easyAlbumBox(title).appendChild(img);
}

// exif: the picture's EXIF table as HTML (empty when the picture has none)
function showInfo(title, exif) {
	var info = document.createElement("div");
	if (exif == "") {
		info.appendChild(document.createTextNode("No Exif information"));
	} else {
		info.innerHTML = exif;
	}
	easyAlbumBox(title).appendChild(info);
}
