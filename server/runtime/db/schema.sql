-- The tables of the server's database mode (<ITSP mode="star2star"/> in config/extensions.xml), read by
-- AsteriskActionHandler: a location's Asterisk servers, an extension's server and a server's parking prefix.
CREATE DATABASE IF NOT EXISTS star2star;
USE star2star;

-- One Asterisk server of a customer: customerID is the location's name after its last '_'; a server
-- counts for the location when its addon_mask has bit 2, 4 or 8; prefix is dialled before a lot number
-- to unpark a call parked on it.
CREATE TABLE IF NOT EXISTS locations (
	id INT NOT NULL PRIMARY KEY,
	customerID VARCHAR(64) NOT NULL,
	ip VARCHAR(64),
	addon_mask INT NOT NULL DEFAULT 0,
	prefix VARCHAR(32)
);

-- The server of an extension: id is the extension's peer name after its last '_'.
CREATE TABLE IF NOT EXISTS extensions (
	id VARCHAR(64) NOT NULL PRIMARY KEY,
	locationid INT NOT NULL
);
