#!/usr/bin/env python3
"""Stand-in for the two servers the app talks to, which can't be had here:
the railway web API (http/https://api.railwayapi.com/...) and the app's own server
(https://railapp.example/irt/json/...: database version check and database download).

It runs as an HTTP proxy on 127.0.0.1; the JVM's proxy settings (http.proxyHost/Port,
https.proxyHost/Port) point the app's unchanged URLs at it. Plain requests arrive as
"GET http://host/path"; https arrives as CONNECT, and TLS is ended here with the certificate
that the build makes on this machine (target/standin/cert.pem, trusted by the test JVM).

Every reply is worked out from the request and this program's own small data: the timetable of
the app's bundled database (read from src/main/sql/ODB.sql), a few trains the app's database
does not hold, some PNR records, seat quotas per class and fare rules.

Settings: --port (0 picks a free one; the chosen port is printed as "PORT n"), --db (the database
file served for download, whose dbver the version check reports; default the built asset),
--package (the package name the version check names; another one sends the app to its "moved"
screen), --download-url, --now ("yyyy-mm-dd HH:MM", the clock for live status and arrivals).
"""
import argparse
import calendar
import datetime
import http.server
import json
import os
import re
import socketserver
import sqlite3
import ssl
import urllib.parse

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
DAYS = ['MON', 'TUE', 'WED', 'THU', 'FRI', 'SAT', 'SUN']

# trains the app's database does not hold: number, name, run days Mon..Sun, classes, stops
# (code, name, arrival, day, halt minutes, km)
EXTRA_TRAINS = [
    ('19207', 'Hillcrest Riverport Link', '1111111', 'SL 3A 2S', [
        ('HLC', 'Hillcrest', '13:05', 1, 0, 0),
        ('LKS', 'Lakeside', '14:50', 1, 5, 95),
        ('RVP', 'Riverport', '17:35', 1, 0, 227)]),
    ('17311', 'Stonebridge Northdale Intercity', '0101010', 'CC 2S', [
        ('STB', 'Stonebridge', '05:40', 1, 0, 0),
        ('GRV', 'Greenvale', '08:05', 1, 5, 142),
        ('NDL', 'Northdale Junction', '10:45', 1, 0, 260)]),
]

# PNR records: pnr, train, journey date at the boarding station, class, from, to,
# passengers as (booking status, current status)
PNR_RECORDS = {
    '4102938475': ('12001', '2027-01-15', '3A', 'NDL', 'RVP', [('CNF/B1/12', 'CNF/B1/12'), ('CNF/B1/13', 'CNF/B1/13')]),
    '4102938476': ('12501', '2027-01-20', 'SL', 'GRV', 'BYS', [('W/L 4,GNWL', 'RAC 2'), ('W/L 5,GNWL', 'W/L 1')]),
    '4102938477': ('12002', '2026-12-01', '2A', 'RVP', 'NDL', [('CNF/A1/5', 'CNF/A1/5')]),
}

CLASS_NAMES = {'1A': 'First AC', '2A': 'Second AC', '3A': 'Third AC', '3E': 'AC Three Economy',
               'SL': 'Sleeper Class', 'CC': 'AC Chair Car', 'EC': 'Executive Chair Car',
               '2S': 'Second Sitting', 'FC': 'First Class'}
# seats each quota holds per coach class
SEAT_QUOTAS = {'GN': 60, 'CK': 16, 'PT': 8, 'LD': 6, 'SS': 6, 'HP': 4, 'DF': 4, 'HO': 2}
QUOTA_NAMES = {'GN': 'General Quota', 'CK': 'Tatkal Quota', 'PT': 'Premium Tatkal Quota',
               'LD': 'Ladies Quota', 'SS': 'Lower Berth / Senior Citizen Quota',
               'HP': 'Physically Handicapped Quota', 'DF': 'Defence Quota', 'HO': 'Head Quarters Quota'}
# fare rules: rate per km, reservation charge, and a minimum chargeable distance
FARE_RATES = {'1A': 3.60, '2A': 2.10, '3A': 1.50, '3E': 1.40, 'EC': 2.80, 'CC': 1.25, 'FC': 1.10,
              'SL': 0.55, '2S': 0.32}
RESERVATION_CHARGE = {'1A': 60, '2A': 50, '3A': 40, '3E': 40, 'EC': 60, 'CC': 40, 'FC': 30, 'SL': 20, '2S': 15}
MIN_DISTANCE = 50
TATKAL_SHARE = 0.3  # CK and PT quotas add this share of the base fare


def concession(age):
    """Share of the base fare taken off by age: child 5-11, senior female 58+, senior male 60+."""
    if age < 5:
        return 1.0
    if age <= 11:
        return 0.5
    if age == 58:
        return 0.5
    if age >= 60:
        return 0.4
    return 0.0


class Timetable:
    def __init__(self):
        db = sqlite3.connect(':memory:')
        with open(os.path.join(ROOT, 'src', 'main', 'sql', 'ODB.sql')) as sql:
            db.executescript(sql.read())
        self.trains = {}
        for row in db.execute('select _id, trainNO, trainName, mon, tue, wed, thu, fri, sat, sun, class from train_table'):
            stops = [dict(code=c, name=n, arr=a, day=d, halt=h, km=k) for c, n, a, d, h, k in db.execute(
                'select stationCode, stationName, arrival, datePlus, halt, dist from route_table '
                'join station_table on station_table._id = stationId where trainId = ? order by route_table._id', (row[0],))]
            self.trains[row[1]] = dict(name=row[2], runs=list(row[3:10]), classes=row[10].split(), stops=stops)
        for number, name, runs, classes, stops in EXTRA_TRAINS:
            self.trains[number] = dict(name=name, runs=[int(c) for c in runs], classes=classes.split(),
                                       stops=[dict(code=c, name=n, arr=a, day=d, halt=h, km=k) for c, n, a, d, h, k in stops])
        self.stations = {s['code']: s['name'] for t in self.trains.values() for s in t['stops']}

    @staticmethod
    def stop(train, code):
        return next((s for s in train['stops'] if s['code'] == code), None)

    @staticmethod
    def runs_from(train, stop):
        """Weekdays (Mon..Sun) on which the train is at this stop."""
        shift = stop['day'] - 1
        return [train['runs'][(d - shift) % 7] for d in range(7)]

    def scheduled(self, train, stop, start):
        """Arrival and departure of a stop for a run that leaves its origin on date start."""
        hour, minute = map(int, stop['arr'].split(':'))
        arrival = datetime.datetime.combine(start, datetime.time(hour, minute)) + datetime.timedelta(days=stop['day'] - 1)
        return arrival, arrival + datetime.timedelta(minutes=stop['halt'])


def days_json(runs):
    return [{'day-code': DAYS[d], 'runs': 'Y' if runs[d] else 'N'} for d in range(7)]


def hhmm(moment):
    return moment.strftime('%H:%M')


class RailwayApi:
    def __init__(self, timetable, clock):
        self.tt = timetable
        self.clock = clock

    def between(self, src, dst, date=None):
        weekday = None
        if date:
            day, month = map(int, date.split('-'))
            today = self.clock().date()
            year = today.year  # the date carries no year: it is the next such day
            while (month, day) == (2, 29) and not calendar.isleap(year) or datetime.date(year, month, day) < today:
                year += 1
            when = datetime.date(year, month, day)
            weekday = when.weekday()
        trains = []
        for number, train in sorted(self.tt.trains.items()):
            a, b = self.tt.stop(train, src), self.tt.stop(train, dst)
            if not a or not b or train['stops'].index(a) >= train['stops'].index(b):
                continue
            runs = self.tt.runs_from(train, a)
            if weekday is not None and not runs[weekday]:
                continue
            trains.append({'number': number, 'name': train['name'], 'src_departure_time': a['arr'],
                           'dest_arrival_time': b['arr'], 'days': days_json(runs)})
        return {'train': trains}

    def route(self, number):
        train = self.tt.trains.get(number)
        if not train:
            return {'train': {'name': '', 'days': [], 'classes': []}, 'route': []}
        return {'train': {'name': train['name'], 'days': days_json(train['runs']),
                          'classes': [{'class-code': c, 'available': 'Y' if c in train['classes'] else 'N'}
                                      for c in CLASS_NAMES]},
                'route': [{'code': s['code'], 'fullname': s['name'], 'scharr': s['arr'], 'day': s['day'],
                           'halt': s['halt']} for s in train['stops']]}

    def live(self, number, doj):
        train = self.tt.trains.get(number)
        if not train:
            return {'error': 'Train number not found', 'position': '', 'route': []}
        try:
            start = datetime.datetime.strptime(doj, '%Y%m%d').date()
        except ValueError:
            return {'error': 'Invalid date', 'position': '', 'route': []}
        if not train['runs'][start.weekday()]:
            return {'error': 'Train does not start on this date', 'position': '', 'route': []}
        now = self.clock()
        route, position = [], 'Yet to start from ' + train['stops'][0]['name']
        for no, stop in enumerate(train['stops'], 1):
            arrival, departure = self.tt.scheduled(train, stop, start)
            arrived, departed = now >= arrival, now >= departure
            if departed:
                status, position = 'Departed', 'Departed from %s at %s' % (stop['name'], hhmm(departure))
            elif arrived:
                status, position = 'Arrived', 'Arrived at %s at %s' % (stop['name'], hhmm(arrival))
            else:
                status = 'Yet to arrive'
            last = no == len(train['stops'])
            if last and arrived:
                position = 'Reached %s at %s' % (stop['name'], hhmm(arrival))
            route.append({'no': no, 'station': '%s - %s' % (stop['name'], stop['code']),
                          'scharr': hhmm(arrival), 'schdep': '-' if last else hhmm(departure),
                          'actarr': hhmm(arrival) if arrived else '-',
                          'actdep': hhmm(departure) if departed and not last else '-', 'status': status})
        return {'error': '', 'position': position, 'route': route}

    def pnr_status(self, pnr):
        record = PNR_RECORDS.get(pnr)
        if not record:
            return {'error': True}
        number, doj, cls, src, dst, passengers = record
        train = self.tt.trains[number]
        boarding = self.tt.stop(train, src)
        journey = datetime.datetime.strptime(doj, '%Y-%m-%d').date()
        start = journey - datetime.timedelta(days=boarding['day'] - 1)
        departure = self.tt.scheduled(train, boarding, start)[1]
        chart = self.clock() >= departure - datetime.timedelta(hours=4)
        return {'error': False, 'train_num': number, 'train_name': train['name'],
                'doj': journey.strftime('%d-%m-%Y'), 'class': cls, 'chart_prepared': 'Y' if chart else 'N',
                'boarding_point': {'code': src, 'name': self.tt.stations[src]},
                'reservation_upto': {'code': dst, 'name': self.tt.stations[dst]},
                'train_start_date': {'day': start.day, 'month': start.month, 'year': start.year},
                'passengers': [{'no': i, 'booking_status': b, 'current_status': c}
                               for i, (b, c) in enumerate(passengers, 1)]}

    def check_seat(self, number, src, dst, date, cls, quota):
        train = self.tt.trains.get(number)
        a = b = None
        if train:
            a, b = self.tt.stop(train, src), self.tt.stop(train, dst)
        try:
            first = datetime.datetime.strptime(date, '%d-%m-%Y').date()
        except ValueError:
            first = None
        if (not a or not b or train['stops'].index(a) >= train['stops'].index(b) or first is None
                or cls not in train['classes'] or quota not in SEAT_QUOTAS):
            return {'error': True}
        runs = self.tt.runs_from(train, a)
        availability = []
        for offset in range(6):
            day = first + datetime.timedelta(days=offset)
            if not runs[day.weekday()]:
                status = 'TRAIN NOT RUNNING'
            else:
                booked = sum(len(p) for n, d, c, f, t, p in PNR_RECORDS.values()
                             if n == number and c == cls and d == day.isoformat())
                free = SEAT_QUOTAS[quota] - booked
                status = 'AVAILABLE %d' % free if free > 0 else 'WL %d' % (1 - free)
            availability.append({'date': '%d-%d-%d' % (day.day, day.month, day.year), 'status': status})
        return {'error': False, 'train_name': train['name'], 'class': {'class_name': CLASS_NAMES[cls]},
                'quota': {'quota_name': QUOTA_NAMES[quota]}, 'availability': availability}

    def fare(self, number, src, dst, age, quota):
        train = self.tt.trains.get(number)
        a = b = None
        if train:
            a, b = self.tt.stop(train, src), self.tt.stop(train, dst)
        if not a or not b or train['stops'].index(a) >= train['stops'].index(b) or not age.isdigit():
            return {'train': {'name': train['name'] if train else ''}, 'quota': {'name': ''}, 'fare': []}
        distance = max(b['km'] - a['km'], MIN_DISTANCE)
        fares = []
        for cls in train['classes']:
            base = FARE_RATES[cls] * distance
            total = base * (1 - concession(int(age))) + RESERVATION_CHARGE[cls]
            if quota in ('CK', 'PT'):
                total += base * TATKAL_SHARE
            fares.append({'code': cls, 'name': CLASS_NAMES[cls], 'fare': int(round(total))})
        return {'train': {'name': train['name']}, 'quota': {'name': QUOTA_NAMES.get(quota, quota)}, 'fare': fares}

    def arrivals(self, code, hours):
        now = self.clock()
        until = now + datetime.timedelta(hours=int(hours))
        trains = []
        for number, train in sorted(self.tt.trains.items()):
            stop = self.tt.stop(train, code)
            if not stop:
                continue
            # runs that left their origin in the last few days or today, and tomorrow
            for back in range(-1, 7):
                start = now.date() - datetime.timedelta(days=back)
                if not train['runs'][start.weekday()]:
                    continue
                arrival, departure = self.tt.scheduled(train, stop, start)
                if now <= arrival <= until:
                    trains.append((arrival, {'number': number, 'name': train['name'], 'scharr': hhmm(arrival),
                                             'schdep': hhmm(departure), 'actarr': hhmm(arrival),
                                             'actdep': hhmm(departure)}))
        return {'train': [t for _, t in sorted(trains, key=lambda t: t[0])]}


API_ROUTES = [
    (r'/between/source/(\w+)/dest/(\w+)(?:/date/(\d{1,2}-\d{1,2}))?', 'between'),
    (r'/route/train/(\w+)', 'route'),
    (r'/live/train/(\w+)/doj/([\w-]+)', 'live'),
    (r'/pnr_status/pnr/(\w+)', 'pnr_status'),
    (r'/check_seat/train/(\w+)/source/(\w+)/dest/(\w+)/date/([\w-]+)/class/(\w+)/quota/([\w()]+)', 'check_seat'),
    (r'/fare/train/(\w+)/source/(\w+)/dest/(\w+)/age/(\w+)/quota/([\w()]+)/doj/[\w-]+', 'fare'),
    (r'/arrivals/station/(\w+)/hours/(\d+)', 'arrivals'),
]


class Handler(http.server.BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    tunnel_host = None  # set on the handler class that serves a CONNECT tunnel

    def do_CONNECT(self):
        host = self.path.split(':')[0]
        self.send_response(200, 'Connection established')
        self.end_headers()
        tls = self.server.tls.wrap_socket(self.connection, server_side=True)
        type('TunnelHandler', (Handler,), {'tunnel_host': host})(tls, self.client_address, self.server)
        self.close_connection = True

    def do_GET(self):
        url = urllib.parse.urlsplit(self.path)
        host = self.tunnel_host or url.hostname
        status, body, kind = self.server.answer(host, url.path)
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        print('standin: %s %s' % (self.tunnel_host or '', fmt % args), flush=True)


class Server(socketserver.ThreadingMixIn, http.server.HTTPServer):
    daemon_threads = True

    def __init__(self, settings):
        super().__init__(('127.0.0.1', settings.port), Handler)
        self.settings = settings
        self.tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        cert_dir = os.path.join(ROOT, 'target', 'standin')
        self.tls.load_cert_chain(os.path.join(cert_dir, 'cert.pem'), os.path.join(cert_dir, 'key.pem'))
        fixed = settings.now and datetime.datetime.strptime(settings.now, '%Y-%m-%d %H:%M')
        self.api = RailwayApi(Timetable(), (lambda: fixed) if fixed else datetime.datetime.now)

    def answer(self, host, path):
        if host == 'api.railwayapi.com':
            path = re.sub(r'/apikey/[^/]*/*$', '', path)
            for pattern, name in API_ROUTES:
                match = re.fullmatch(pattern, path)
                if match:
                    reply = getattr(self.api, name)(*[g for g in match.groups() if g is not None])
                    return 200, json.dumps(reply).encode(), 'application/json'
        if host == 'railapp.example':
            if path == '/irt/json/db_chkNew.php':
                with sqlite3.connect('file:%s?mode=ro' % self.settings.db, uri=True) as db:
                    version = db.execute('select dbver from db_information').fetchone()[0]
                reply = {'products': [{'txt': 'Timetable database version %d' % version, 'ver': str(version),
                                       'uri': self.settings.package, 'downloadurl': self.settings.download_url}]}
                return 200, json.dumps(reply).encode(), 'application/json'
            if path == '/irt/json/ODB':
                with open(self.settings.db, 'rb') as db:
                    return 200, db.read(), 'application/octet-stream'
        return 404, b'not found', 'text/plain'


def main():
    parser = argparse.ArgumentParser(description=__doc__.split('\n')[0])
    parser.add_argument('--port', type=int, default=0)
    parser.add_argument('--db', default=os.path.join(ROOT, 'target', 'merged-assets', 'ODB'))
    parser.add_argument('--package', default='com.veltador.in')
    parser.add_argument('--download-url', default=None)
    parser.add_argument('--now', default=None)
    settings = parser.parse_args()
    if settings.download_url is None:
        settings.download_url = 'https://play.google.com/store/apps/details?id=' + settings.package
    server = Server(settings)
    print('PORT %d' % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
