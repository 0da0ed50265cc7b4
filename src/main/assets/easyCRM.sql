CREATE TABLE tbProspect (id INTEGER PRIMARY KEY, First_name TEXT, Last_name TEXT, Company TEXT, Remarks TEXT, Phone1 TEXT, Phone2 TEXT, Phone3 TEXT, Email1 TEXT, Email2 TEXT, Address TEXT, Photo BLOB);
CREATE TABLE tbProducts (id INTEGER PRIMARY KEY, Product_name TEXT);
CREATE TABLE tbLead_state (id INTEGER PRIMARY KEY, Lead_state TEXT);
CREATE TABLE tbEvent_name (id INTEGER PRIMARY KEY, Event_name TEXT);
CREATE TABLE tbProduct_det (id INTEGER PRIMARY KEY, Prospect_id INTEGER, Product_id INTEGER, Lead_state_id INTEGER, Remarks TEXT);
CREATE TABLE tbAppointment (id INTEGER PRIMARY KEY, Prospect_id INTEGER, Event_id INTEGER, Start_date TEXT, End_date TEXT, Start_time TEXT, End_time TEXT, Event_closed TEXT, Location TEXT, Remarks TEXT);
INSERT INTO tbLead_state (id, Lead_state) VALUES (1, 'Won');
INSERT INTO tbLead_state (id, Lead_state) VALUES (2, 'Lost');
