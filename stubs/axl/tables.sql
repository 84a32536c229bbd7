-- Stand-in for the call-control server's AXL service (test use only, not part of the product).
-- The in-memory H2 database of the stand-in: the tables that the client's SQL names, the
-- catalogue tables the stand-in loads its entities from, and the seed rows the client's test
-- programs expect. Edit freely; point -Dstubs.axl.tables at an edited copy.
-- Ids (pkid) are uuids in lowercase without braces; AXL shows them as {UPPERCASE}.
-- Rows of device, numplan, devicenumplanmap, callingsearchspace, aarneighborhood,
-- voicemessagingprofile, matrix (tkmatrix 1), enduser (tkuserprofile 1) and of the catalogue
-- tables become AXL entities at start; AXL add/update/remove keep those rows up to date.

CREATE TABLE device (pkid VARCHAR PRIMARY KEY, name VARCHAR, description VARCHAR, tkclass INT,
    fkdevicepool VARCHAR, fkcallingsearchspace VARCHAR, fklocation VARCHAR);   -- tkclass 1 phone, 10 route point
CREATE TABLE numplan (pkid VARCHAR PRIMARY KEY, dnorpattern VARCHAR, fkroutepartition VARCHAR,
    fkroutefilter VARCHAR, description VARCHAR, tkpatternusage INT);         -- tkpatternusage 2: a line
CREATE TABLE devicenumplanmap (pkid VARCHAR PRIMARY KEY, fkdevice VARCHAR, fknumplan VARCHAR, numplanindex VARCHAR,
    label VARCHAR, display VARCHAR, e164mask VARCHAR, maxnumcalls VARCHAR, busytrigger VARCHAR);
CREATE TABLE callingsearchspace (pkid VARCHAR PRIMARY KEY, name VARCHAR, description VARCHAR);
CREATE TABLE aarneighborhood (pkid VARCHAR PRIMARY KEY, name VARCHAR);
CREATE TABLE voicemessagingprofile (pkid VARCHAR PRIMARY KEY, name VARCHAR, description VARCHAR);
CREATE TABLE matrix (pkid VARCHAR PRIMARY KEY, name VARCHAR, description VARCHAR, tkmatrix INT);  -- tkmatrix 1: presence group
CREATE TABLE processconfig (paramname VARCHAR, paramvalue VARCHAR);
CREATE TABLE applicationuser (pkid VARCHAR DEFAULT RANDOM_UUID() PRIMARY KEY, name VARCHAR UNIQUE, password VARCHAR,
    isstandard CHAR(1) DEFAULT 'f');
CREATE TABLE applicationuserdevicemap (pkid VARCHAR DEFAULT RANDOM_UUID() PRIMARY KEY, fkapplicationuser VARCHAR,
    fkdevice VARCHAR, tkuserassociation INT);
CREATE TABLE applicationuserdirgroupmap (pkid VARCHAR DEFAULT RANDOM_UUID() PRIMARY KEY, fkapplicationuser VARCHAR,
    fkdirgroup VARCHAR);
CREATE TABLE dirgroup (pkid VARCHAR PRIMARY KEY, name VARCHAR);
CREATE TABLE enduser (pkid VARCHAR PRIMARY KEY, userid VARCHAR, firstname VARCHAR, lastname VARCHAR,
    telephonenumber VARCHAR, facsimiletelephonenumber VARCHAR, homephone VARCHAR, mobile VARCHAR, pager VARCHAR,
    department VARCHAR, manager VARCHAR, title VARCHAR, tkuserprofile INT, password VARCHAR, pin VARCHAR);
CREATE TABLE endusernumplanmap (fkenduser VARCHAR, fknumplan VARCHAR, tkdnusage INT);
CREATE TABLE crsapplication (fkenduser VARCHAR, aapromptname VARCHAR, aakeypadmapping VARCHAR);
-- catalogue tables of the stand-in
CREATE TABLE devicepool (pkid VARCHAR PRIMARY KEY, name VARCHAR);
CREATE TABLE location (pkid VARCHAR PRIMARY KEY, name VARCHAR);
CREATE TABLE routepartition (pkid VARCHAR PRIMARY KEY, name VARCHAR, description VARCHAR);
CREATE TABLE mediaresourcelist (pkid VARCHAR PRIMARY KEY, name VARCHAR);
CREATE TABLE mohaudiosource (pkid VARCHAR PRIMARY KEY, sourceid VARCHAR, name VARCHAR);
CREATE TABLE callpickupgroup (pkid VARCHAR PRIMARY KEY, name VARCHAR, pattern VARCHAR);
CREATE TABLE callpark (pkid VARCHAR PRIMARY KEY, pattern VARCHAR, name VARCHAR, description VARCHAR);

INSERT INTO devicepool VALUES ('1b1b9eb6-7803-11d3-bdf0-00108302ead1', 'Default'),
    ('3c427ca2-f2c1-4afc-bb7f-f7524d18c9a7', 'Kims_Device_Pool');
INSERT INTO location VALUES ('920cca47-8824-47e4-a645-e096a056e5b1', 'Hub_None'),
    ('d424082e-655f-43a6-a0c8-1d726f12577d', 'Kims_Location');
INSERT INTO routepartition VALUES ('1e4d267f-3f5e-4c8f-9145-f602321982c3', 'Directory URI', NULL),
    ('bc8f9f34-ff63-4d9b-b523-88fe4a3d602f', 'Kims_Partition', NULL),
    ('60bd890b-bccf-4cb2-88e9-cd6156b616a7', 'RoutePoint_Partition', NULL);
INSERT INTO mediaresourcelist VALUES ('00e07e5b-21e7-4ed2-87ba-77847d561f05', 'crs_mrg_list_1');
INSERT INTO mohaudiosource VALUES ('ac0250b0-6f23-4d91-a73b-a733b011c5ce', '1', 'SampleAudioSource');
INSERT INTO callpickupgroup VALUES ('81800ce0-5b0d-4ec6-8ff4-5189b21930a6', 'Kims_CallPickupGroup', '7000');
INSERT INTO callpark VALUES ('d245c473-a4f0-4adb-b708-c92e097254b2', '7100', 'Kims_CallPark', NULL);
INSERT INTO callingsearchspace VALUES ('d5107239-dd54-4c8f-bcd8-29258223750e', 'Kims_CSS', NULL);
INSERT INTO voicemessagingprofile VALUES ('16c584ea-6a81-4138-9ea1-af452de8f75a', 'Default', NULL);
INSERT INTO aarneighborhood VALUES ('b5e1e6c0-cf3e-4422-950d-35b64c1e8080', 'AAR_CRS_1');
INSERT INTO matrix VALUES ('310a93f1-1e82-4945-8b87-e004c7d3337c', 'Standard Presence group', NULL, 1);
INSERT INTO processconfig VALUES ('ClusterSecurityMode', '0');

-- lines: 2000 (partition Kims_Partition) on CRS_2000, 2010 on crs_2010, 9000 on RP_9000, 3000 of sampleuser
INSERT INTO numplan VALUES ('e5af9c21-89cc-4031-b8e3-bfa3c28019b5', '2000', 'bc8f9f34-ff63-4d9b-b523-88fe4a3d602f', NULL, NULL, 2),
    ('d7ccb448-b346-4f6a-a54d-39cf5a9d6e59', '2010', NULL, NULL, NULL, 2),
    ('0619cf0f-0067-4bc0-97b5-67e40950daa9', '9000', '60bd890b-bccf-4cb2-88e9-cd6156b616a7', NULL, NULL, 2),
    ('8a7a21a9-b5e0-486e-911e-27c5a3756982', '3000', NULL, NULL, NULL, 2);
INSERT INTO device VALUES ('95f1ad83-98ca-4e21-9b6d-9b523aeeeabb', 'CRS_2000', 'CTI port 2000', 1,
        '1b1b9eb6-7803-11d3-bdf0-00108302ead1', 'd5107239-dd54-4c8f-bcd8-29258223750e', '920cca47-8824-47e4-a645-e096a056e5b1'),
    ('5d2448f7-7b71-4595-b099-09e9e5dc9177', 'crs_2010', 'CTI port 2010', 1, '1b1b9eb6-7803-11d3-bdf0-00108302ead1', NULL, NULL),
    ('0a64dc21-3705-442f-b2b3-39f4c13eb4e8', 'RP_9000', 'Route point 9000', 10, '1b1b9eb6-7803-11d3-bdf0-00108302ead1', NULL, NULL);
INSERT INTO devicenumplanmap VALUES
    ('4865a783-707f-4abd-9154-6a6d9c3a62ad', '95f1ad83-98ca-4e21-9b6d-9b523aeeeabb', 'e5af9c21-89cc-4031-b8e3-bfa3c28019b5', '1', 'crs_label', 'crs_display', '9010', '2', '1'),
    ('6f49bdea-a02f-4aaf-9766-a88005bf0f31', '5d2448f7-7b71-4595-b099-09e9e5dc9177', 'd7ccb448-b346-4f6a-a54d-39cf5a9d6e59', '1', NULL, NULL, NULL, '2', '1'),
    ('c76a3015-bd9b-4e7f-af8e-5b7944239c79', '0a64dc21-3705-442f-b2b3-39f4c13eb4e8', '0619cf0f-0067-4bc0-97b5-67e40950daa9', '1', NULL, NULL, NULL, '10000', '10000');

-- end users; TestUser1 signs testuser in with the literal password below
INSERT INTO enduser VALUES ('3c713a91-66d2-46bc-ab06-2352c93e6de8', 'testuser', 'Test', 'User', NULL, NULL, NULL, NULL, NULL,
        NULL, NULL, NULL, 1, '<USER_PASSWORD>', '12345'),
    ('b0f5a3a2-3d4f-4a8e-9d0c-6c1e2f3a4b5c', 'sampleuser', 'Sample', 'User', '3000', '3999', '555-0100', '555-0101', '555-0102',
        'Support', 'testuser', 'Agent', 1, 'sample', '12345');
INSERT INTO endusernumplanmap VALUES ('b0f5a3a2-3d4f-4a8e-9d0c-6c1e2f3a4b5c', '8a7a21a9-b5e0-486e-911e-27c5a3756982', 1);
INSERT INTO crsapplication VALUES ('b0f5a3a2-3d4f-4a8e-9d0c-6c1e2f3a4b5c', 'welcome.wav', '1');

-- application users and directory groups
INSERT INTO dirgroup VALUES ('d89fd7e3-f01f-ee3e-1464-48f94da7e85b', 'Standard CCM Super Users'),
    ('7e0b9a8e-5c1d-4f2a-8b3e-1d2c3b4a5f60', 'Standard CTI Enabled');
INSERT INTO applicationuser VALUES ('a6f1c0de-2b3c-4d5e-8f90-1a2b3c4d5e6f', 'CCMAdministrator', '<AXL_PASSWORD>', 't');
INSERT INTO applicationuserdirgroupmap VALUES ('5a4b3c2d-1e0f-4a9b-8c7d-6e5f4a3b2c1d',
    'a6f1c0de-2b3c-4d5e-8f90-1a2b3c4d5e6f', 'd89fd7e3-f01f-ee3e-1464-48f94da7e85b');
